// Stand-in for Firebase encoders' ProtoEnum.
package encoding;

public interface NumberedEnum {
    int getValue();
}

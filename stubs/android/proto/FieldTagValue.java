// Stand-in for Firebase encoders' Protobuf annotation value.
package proto;

import java.lang.annotation.Annotation;

/**
 * Equals compares identity, not tag, unlike annotations.
 */
public final class FieldTagValue implements FieldTag {
    public final int tag;

    public FieldTagValue(int tag) {
        this.tag = tag;
    }

    @Override
    public final int tag() {
        return tag;
    }

    @Override
    public final Class<? extends Annotation> annotationType() {
        return FieldTag.class;
    }
}

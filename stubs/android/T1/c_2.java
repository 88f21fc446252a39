// Stand-in for Firebase's @Lightweight executor qualifier.
package T1;

public @interface c_2 {
}

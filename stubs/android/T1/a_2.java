// Stand-in for Firebase's @Blocking executor qualifier.
package T1;

public @interface a_2 {
}

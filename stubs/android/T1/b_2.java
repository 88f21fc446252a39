// Stand-in for Firebase's @Background executor qualifier.
package T1;

public @interface b_2 {
}

// Stand-in for Firebase's @UiThread executor qualifier.
package T1;

public @interface d {
}

// Stand-in for Google Play services sign-in: a person of the people API; g() is the gender (0 male, 1 female).
package com.google.android.gms.plus.model.people;

public interface Person {
    int g();
}

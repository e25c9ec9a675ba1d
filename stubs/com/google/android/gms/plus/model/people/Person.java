// Stand-in for Google Play services sign-in: a person of the people API; getGender() is 0 for male, 1 for female.
package com.google.android.gms.plus.model.people;

public interface Person {
    int getGender();
}

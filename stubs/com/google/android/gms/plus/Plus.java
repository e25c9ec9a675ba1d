// Stand-in for Google Play services sign-in: the people API, which has no profile to give here: getCurrentPerson answers null.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class Plus {
    public static final Api API = new Api();
    public static final People PeopleApi = new People();

    public static class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }
}

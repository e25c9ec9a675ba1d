/*
 * Signs a user in through Facebook or Google, registers the account with the job board backend,
 * and then opens the main screen. onCreate wires both providers. The Facebook button starts a
 * LoginManager flow: its result comes back through onActivityResult to callbackManager and then a
 * Graph "me" request. The Google button launches the sign-in intent with request code 0, and
 * onActivityResult hands that result to handleGoogleSignInResult. Both paths gather name, email,
 * gender and picture URL and meet in registerUser, which posts them with Retrofit; on a success
 * status it stores the returned credentials and replaces this screen with MainActivity. The
 * progressDialog field is shared by all stages, so every error branch dismisses it if it is
 * showing.
 */
package com.belmenix.anyjobs;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.belmenix.anyjobs.font.FontelloTextView;
import com.belmenix.anyjobs.interfaces.UserAPI;
import com.belmenix.anyjobs.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LandingActivity extends AppCompatActivity{

    CallbackManager callbackManager;
    com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    Context context;
    /**
     * Elapsed-realtime timestamp of the last accepted Facebook button tap, used to ignore taps
     * that come less than 1000 ms after it; it starts at 0, so the first tap passes.
     */
    private long lastClickTime = 0;
    /**
     * Opened by whichever sign-in path starts processing and reused by registerUser, which opens a
     * new one only when none is showing; null until the first provider callback that shows one.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        context = this;

        // Requests profile and email so that the returned account carries the display name and
        // email that registerUser requires to be non-empty.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.PROFILE))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestProfile()
                .requestEmail()
                .build();
        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle; the Plus API is added because handleGoogleSignInResult reads the current
        // person's gender and pushes that person to CleverTap through it.
        googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                .enableAutoManage(this, new com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Toast.makeText(context, "Error using G+", Toast.LENGTH_LONG).show();
                    }
                })
                .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(com.google.android.gms.plus.Plus.API)
                .build();


        // The SDK is initialised before the callback manager and LoginManager below are used.
        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        // These callbacks fire only after onActivityResult forwards a result with a request code
        // other than 0 to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The dialog opens before the Graph request so that progress is shown across both
                // the Graph call and the later registration; registerUser sees it showing and
                // reuses it instead of opening a second one.
                progressDialog = ProgressDialog.show(context, "Please wait...",
                        "Processing Request...", true);
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                String name, email, imgURL, gender;
                                // Name and email are mandatory: if either is missing, getString
                                // throws, registration is skipped and the fallback toast appears.
                                // The id and gender fields are optional and leave empty strings
                                // when absent.
                                try {
                                    name= object.getString("name");
                                    email = object.getString("email");
                                    imgURL="";
                                    gender="";
                                    try {
                                        // Builds the public picture URL from the user id; if id is
                                        // missing, imgURL stays empty and registerUser later
                                        // stores an empty profile_picture.
                                        imgURL = "https://graph.facebook.com/" + object.getString("id") + "/picture";
                                    } catch (Exception e) {
                                    }

                                    try {
                                        gender = object.getString("gender");
                                    } catch (Exception e) {
                                    }
                                    registerUser(name, email, gender, "facebook", imgURL);
                                } catch (Exception ex) {
                                    if(progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    Toast.makeText(context, "Couldn't fetch your details from Facebook. Please try other log in method.", Toast.LENGTH_LONG).show();
                                }

                                //Facebook Logged In event
                                try{
                                    // The login event and the CleverTap profile push run whenever
                                    // the Graph callback completes, whether or not the details
                                    // were read, and any exception they raise is swallowed so
                                    // analytics cannot change the sign-in outcome.
                                    HashMap hashMap = new HashMap();
                                    hashMap.put("source","facebook");
                                    ((MainApplication) getApplication()).recordEvent("logged in", hashMap);
                                }
                                catch (Exception ex){
                                }

                                //update clevertap
                                try {
                                    ((MainApplication) getApplication()).cleverTapApi.profile.pushFacebookUser(response.getJSONObject());
                                }catch (Exception ex){
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Only these fields are requested, and they are exactly the ones onCompleted
                // reads.
                parameters.putString("fields", "id,name,email,gender");
                request.setParameters(parameters);
                // Returns at once; onCompleted runs later, and the dialog stays up until
                // registerUser or the error branch dismisses it.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, "Cancelled logging in", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(context, "Couldn't fetch your data from Facebook. Please try other login method.", Toast.LENGTH_LONG).show();
            }
        });

        FontelloTextView fbLogin = (FontelloTextView) findViewById(R.id.fbLogin);
        // The span covers only the existing icon-font glyph, scaling it to 1.5 times; the label
        // appended afterwards falls outside the span and keeps the normal size.
        SpannableString text = new SpannableString(fbLogin.getText());
        text.setSpan(new RelativeSizeSpan(1.5f), 0, text.length(), 0);
        fbLogin.setText(text);
        fbLogin.append("  SIGN IN WITH FACEBOOK");
        fbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce: a tap within 1000 ms of the last accepted one is ignored. For example,
                // taps at 5000 and 5600 ms start one login, because the second is only 600 ms
                // later; a third tap at 6100 ms is 1100 ms after the last accepted tap, so it
                // starts another.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // context is this activity, so the cast holds; public_profile and email are the
                // read permissions whose data the Graph request reads.
                LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
            }
        });

        FontelloTextView googleLogin = (FontelloTextView) findViewById(R.id.googleLogin);
        SpannableString text2 = new SpannableString(googleLogin.getText());
        text2.setSpan(new RelativeSizeSpan(1.5f), 0, text2.length(), 0);
        googleLogin.setText(text2);
        googleLogin.append("  SIGN IN WITH GOOGLE");
        googleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launched with request code 0, which onActivityResult uses to route the result to
                // Google handling; this button has no debounce.
                Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, 0);
            }
        });


        // Let's request every permission at once
        Dexter.initialize(this);
        try {
            // Asks for account, contacts and coarse location permissions in one prompt. Whatever
            // the report says, onPermissionsChecked then repeats the account-email push and
            // location request that MainApplication.onCreate already attempted; both swallow the
            // SecurityException raised when a permission is missing.
            Dexter.checkPermissions(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    MainApplication application = (MainApplication) getApplication();
                    application.sendAccountEmail();
                    application.requestLocationUpdates();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                }
            }, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_COARSE_LOCATION);
        } catch (Exception ex) {
            // A Dexter failure is only logged; the screen keeps working without the permission
            // prompt.
            Crashlytics.logException(ex);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 marks a Google result. Every other result goes to the Facebook callback
        // manager, and its return value is not used.
        if (requestCode == 0) {
            GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        } else if(callbackManager.onActivityResult(requestCode, resultCode, data)){
        }
    }

    /**
     * Turns a Google sign-in result into a registerUser call; on failure, or on any exception, it
     * shows an error toast and closes any open dialog.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        try {
            if (result.isSuccess()) {
                // Signed in successfully
                progressDialog = ProgressDialog.show(context, "Please wait...",
                        "Processing Request...", true);
                GoogleSignInAccount acct = result.getSignInAccount();

                String name = acct.getDisplayName();
                String email = acct.getEmail();
                String gender = "";
                String imgUrl = "";
                // getPhotoUrl returns null for accounts without a photo, and the exception this
                // raises is swallowed, leaving imgUrl empty.
                try {
                    imgUrl = acct.getPhotoUrl().toString();
                }
                catch (Exception ex){}
                try {
                    // Maps the Plus gender code: 0 becomes male, 1 becomes female, and any other
                    // value an empty string. If the current person can't be read, the catch also
                    // leaves gender empty.
                    switch (com.google.android.gms.plus.Plus.PeopleApi.getCurrentPerson(googleApiClient).getGender()) {
                        case 0:
                            gender = "male";
                            break;
                        case 1:
                            gender = "female";
                            break;
                        default:
                            gender = "";
                    }
                } catch (Exception e) {
                }

                //Google+ Logged In event
                try{
                    HashMap hashMap = new HashMap();
                    hashMap.put("source","google");
                    ((MainApplication) getApplication()).recordEvent("logged in", hashMap);
                }
                catch (Exception ex){
                }

                //update clevertap
                try {
                    ((MainApplication) getApplication()).cleverTapApi.profile.pushGooglePlusPerson(com.google.android.gms.plus.Plus.PeopleApi.getCurrentPerson(googleApiClient));
                }catch (Exception ex){
                }

                // Called after the analytics steps. A null name or email throws at registerUser's
                // length check and is handled by that method's own catch.
                registerUser(name, email, gender, "google", imgUrl);
            } else {
                // Sign-in failed
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(context, "Error logging in!",Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex){
            // Timeouts and unknown-host errors count as connectivity problems and are not reported
            // to Crashlytics; every other exception is logged.
            if(!(ex instanceof java.net.SocketTimeoutException || ex instanceof java.net.UnknownHostException))
                Crashlytics.logException(ex);
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            Toast.makeText(context, "Error logging in! Please try again or use an alternative method.",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the sign-in details to the backend. Name and email must be non-empty; otherwise it
     * closes the dialog and shows an error naming the provider given in source.
     */
    private void registerUser(String name, String email, String gender, final String source, final String imgUrl) {
        try {
            if (name.length() > 0 && email.length() > 0) {
                final String BASE_URL = "https://jobboard.example";
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                UserAPI userAPI = retrofit.create(UserAPI.class);
                // Opens a dialog only when none exists or the existing one is hidden, so a dialog
                // already showing from a provider path is reused, not stacked.
                if(progressDialog != null && !progressDialog.isShowing() || progressDialog == null)
                    progressDialog = ProgressDialog.show(context, "Please wait...",
                            "Processing Request...", true);
                // The last argument is a check value derived from the sent fields: md5(name +
                // email + gender + md5(email + "||" + name)). For name "A", email "b" and gender
                // "male", the inner input is "b||A" and the outer input is "Abmale" followed by
                // the inner hash.
                userAPI.createUser(name, email, gender, "", "", Md5Util.md5(name + email + gender + Md5Util.md5(email + "||" + name))).enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        // Dismissed first, so every branch below leaves the dialog closed.
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            // A null body or null status throws into the catch, which shows the
                            // same message as a non-success status.
                            boolean success = response.body().getRequestStatus().equals("success");
                            if (success) {
                                User user = response.body();
                                Toast.makeText(context, "Logged In with " + user.getEmail(), Toast.LENGTH_SHORT).show();
                                // These keys form the stored login: logged_in is the string "1",
                                // and profile_picture comes from the provider, not the server.
                                SharedPreferences sharedPreferences = context.getSharedPreferences("userCredentials", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("logged_in", "1");
                                editor.putString("user_id", "" + user.getId());
                                editor.putString("android_token", user.getAndroidToken());
                                editor.putString("user_email", user.getEmail());
                                editor.putString("user_name", user.getName());
                                editor.putString("profile_picture", imgUrl);
                                editor.apply();

                                //Push ID and Email to CleverTap

                                try {
                                    MainApplication application = (MainApplication) getApplication();
                                    application.pushIdentity(user.getId(),user.getEmail());
                                }
                                catch (Exception ex){}

                                //Record a clevertap login event
                                HashMap<String, Object> hashMap = new HashMap<>();
                                // This event is named "Logged In" with key "Source", distinct from
                                // the "logged in" event with key "source" recorded in the provider
                                // paths.
                                hashMap.put("Source", source);
                                ((MainApplication) getApplication()).recordEvent("Logged In", hashMap);

                                Intent mainIntent = new Intent(context, MainActivity.class);
                                // finish() removes the landing screen, so Back from MainActivity
                                // does not return to it.
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mainIntent);
                                finish();
                            } else {
                                Toast.makeText(context,"Error connecting to server!",Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            Toast.makeText(context,"Error connecting to server!",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        // Retrofit calls this for network or conversion failures; connectivity
                        // errors are again kept out of Crashlytics.
                        if(!(t instanceof java.net.SocketTimeoutException || t instanceof java.net.UnknownHostException))
                            Crashlytics.logException(t);
                        Toast.makeText(context,"Error connecting to server!",Toast.LENGTH_LONG).show();
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });
            } else {
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(context, "Could not get your info from " + source + ". Please try other login method.", Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            if(!(ex instanceof java.net.SocketTimeoutException || ex instanceof java.net.UnknownHostException))
                Crashlytics.logException(ex);
            Toast.makeText(context,"Error connecting to server!",Toast.LENGTH_LONG).show();
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

}

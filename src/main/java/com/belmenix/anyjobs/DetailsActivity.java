/*
 * Shows one job from the string extras its launcher put in the intent, then hands the job on to
 * the in-app web page. onCreate fills the text views, decoding HTML in the title, company name and
 * description. It loads the portal image and company logo with Picasso, which shows a placeholder
 * until each image arrives. The apply button copies a fixed subset of the same extras into an
 * intent for DetailsWebViewActivity, so that screen needs nothing more from here.
 */
package com.belmenix.anyjobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class DetailsActivity extends AppCompatActivity {

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;

        // Final so the click listener below can read the same extras later, when the button is
        // tapped.
        final Intent intent = getIntent();
        setTitle(Html.fromHtml(intent.getStringExtra("companyName")));
        ((TextView) findViewById(R.id.jobTitle)).setText(Html.fromHtml(intent.getStringExtra("title")));
        ((TextView) findViewById(R.id.companyName)).setText(Html.fromHtml(intent.getStringExtra("companyName")));
        ((TextView) findViewById(R.id.location)).setText(intent.getStringExtra("location"));
        ((TextView) findViewById(R.id.date)).setText(intent.getStringExtra("date"));
        ((TextView) findViewById(R.id.salary)).setText(intent.getStringExtra("salary"));
        ((TextView) findViewById(R.id.experience)).setText(intent.getStringExtra("experience"));
        ((TextView) findViewById(R.id.skills)).setText(intent.getStringExtra("skills"));
        ((TextView) findViewById(R.id.description)).setText(Html.fromHtml(intent.getStringExtra("description")));
        Picasso.with(context).load(intent.getStringExtra("portalImage")).placeholder(R.drawable.circle_tie).into((ImageView) findViewById(R.id.portal));
        Picasso.with(context).load(intent.getStringExtra("companyLogoLink")).placeholder(R.drawable.circle_tie).into((ImageView) findViewById(R.id.companyLogo));

        findViewById(R.id.applyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webIntent = new Intent(context, DetailsWebViewActivity.class);
                // Salary, skills, description, experience and the image links are not passed on; a
                // key absent here is copied as null.
                for (String extra : new String[]{"id", "title", "companyName", "link", "location", "date", "portal", "companyLogoLink"}) {
                    webIntent.putExtra(extra, intent.getStringExtra(extra));
                }
                startActivity(webIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled above, closes this screen as back would;
        // returning true marks the tap as handled.
        super.onBackPressed();
        return true;
    }
}

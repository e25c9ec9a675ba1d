/*
 * Stores the app's local job-search data in a SQLite database with four tables: recent searches,
 * viewed job ids, saved searches and saved jobs. Write methods open the writable database, check
 * for an existing row with a parameterised query, then insert or delete. Read methods map rows
 * into model objects, newest first by id. Search history and saved searches are kept apart: saving
 * a search removes its history row, and a search already saved is never added to history. Whole
 * saved lists can also be swapped out for a supplied list, replacing rather than merging.
 */
package com.belmenix.anyjobs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmenix.anyjobs.models.Job;
import com.belmenix.anyjobs.models.SavedSearch;
import com.belmenix.anyjobs.models.SavedSearchReturnedObject;
import com.belmenix.anyjobs.models.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class JobDatabaseHelper extends SQLiteOpenHelper
{
    private Context context;

    public JobDatabaseHelper(Context context)
    {
        // Opens or creates the database file named "anyjob" at schema version 1; onCreate runs
        // only when that file does not yet exist.
        super(context, "anyjob", null, 1);

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Searches are identified by the exact keywords and locations pair, which every lookup
        // below compares with plain equality; the job tables key on job_id instead, declared
        // UNIQUE so each job has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history(id INTEGER PRIMARY KEY,keywords TEXT,locations TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS job_view_history(id INTEGER PRIMARY KEY, job_id TEXT UNIQUE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS saved_searches(id INTEGER PRIMARY KEY,keywords TEXT,locations TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS saved_jobs(id INTEGER PRIMARY KEY,job_id TEXT UNIQUE,title TEXT,company TEXT,companyLogo TEXT,location TEXT,date TEXT,portal TEXT,url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * Records a search as the newest history entry, keeping at most six rows and never listing a
     * pair that is already saved.
     */
    public void addSearchHistory(String keywords,String location)
    {
        SQLiteDatabase db = getWritableDatabase();

        // Removing any earlier identical entry first means re-running a search moves it to the top
        // instead of duplicating it; this happens even when the method returns early below.
        db.delete("search_history","keywords = ? AND locations = ?",new String[]{keywords,location});

        String selectQ = "SELECT * FROM saved_searches WHERE keywords = ? AND locations = ?";

        Cursor savedResultsCursor = db.rawQuery(selectQ,new String[]{keywords,location});

        // A saved pair lives only in saved_searches, so the method stops here without inserting.
        if(savedResultsCursor.getCount() > 0) {
            savedResultsCursor.close();
            return;
        }

        Cursor resultsCursor = db.rawQuery("SELECT * FROM search_history",null);
        int historyCount = resultsCursor.getCount();
        resultsCursor.close();
        // Keep the history at six entries by dropping the oldest one
        if(historyCount >= 6)
        {
            // A new row gets an id above the largest present, so the smallest id is the oldest
            // entry. Example: with ids 3 through 8 present, id 3 is deleted and the insert below
            // takes id 9.
            String selectQuery = "SELECT MIN(id) AS id FROM search_history";
            Cursor cursor = db.rawQuery(selectQuery,null);
            cursor.moveToFirst();

            String min_id = cursor.getString(cursor.getColumnIndex("id"));

            cursor.close();

            db.delete("search_history","id = "+min_id,null);
        }


        ContentValues values = new ContentValues();
        values.put("keywords",keywords);
        values.put("locations",location);

        db.insert("search_history",null,values);

        db.close();
    }

    /**
     * Adds the pair to saved searches and returns "added", or returns "alreadyexists" and changes
     * nothing when an identical pair is already stored.
     */
    public String saveSearch(String keywords, String location)
    {
        String returnResponse;
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "SELECT * FROM saved_searches WHERE keywords = ? AND locations = ?";
        Cursor cursor = db.rawQuery(selectQuery,new String[]{keywords,location});

        int counts = cursor.getCount();
        cursor.close();

        if(counts > 0)
        {
            returnResponse = "alreadyexists";
        }
        else
        {
            ContentValues values = new ContentValues();
            values.put("keywords",keywords);
            values.put("locations",location);

            // Dropping the matching history row keeps the pair from showing in both lists,
            // matching the rule in addSearchHistory.
            db.delete("search_history","keywords = ? AND locations = ?",new String[]{keywords,location});
            db.insert("saved_searches",null,values);
            db.close();

            returnResponse = "added";
        }

        return returnResponse;
    }

    /**
     * Replaces every saved search with the given list; an empty list clears them all. Rows are
     * inserted in list order, so the last element gets the highest id and getSavedSearches lists
     * it first. No uniqueness is enforced, so a pair appearing twice in the list is stored twice.
     */
    public void replaceSavedSearches(List<SavedSearchReturnedObject> savedSearchesList)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("saved_searches",null,null);

        String keywords;
        String location;

        for(SavedSearchReturnedObject savedSearchReturnedObject : savedSearchesList)
        {
            keywords = savedSearchReturnedObject.getKeywords();
            location = savedSearchReturnedObject.getLocations();

            ContentValues values = new ContentValues();
            values.put("keywords",keywords);
            values.put("locations",location);

            // Each incoming pair is also removed from history, keeping the two lists disjoint as
            // saveSearch does.
            db.delete("search_history","keywords = ? AND locations = ?",new String[]{keywords,location});
            db.insert("saved_searches",null,values);
        }

        db.close();
    }

    /**
     * Stores a job and returns "added", or returns "alreadyexists" when a row with the same job_id
     * is present.
     */
    public String saveJob(String id,String title,String companyName,String location,String date, String portal, String url,String companyLogoLink)
    {
        String returnResponse;

        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "SELECT * FROM saved_jobs WHERE job_id = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});

        int counts = cursor.getCount();
        cursor.close();

        if(counts > 0)
        {
            returnResponse = "alreadyexists";
        }
        else
        {
            ContentValues values = new ContentValues();
            values.put("job_id",id);
            values.put("title",title);
            values.put("company",companyName);
            values.put("companyLogo",companyLogoLink);
            values.put("location",location);
            values.put("date",date);
            values.put("portal",portal);
            values.put("url",url);

            db.delete("saved_jobs","job_id =?",new String[]{id});
            db.insert("saved_jobs",null,values);
            db.close();

            returnResponse = "added";
        }

        return returnResponse;
    }

    /**
     * Wipes saved jobs and inserts one row per Job in list order, so the last Job is listed first
     * by getSavedJobs.
     */
    public void replaceSavedJobs(List<Job> jobsList)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("saved_jobs",null,null);

        for(Job job : jobsList)
        {
            ContentValues values = new ContentValues();
            values.put("job_id",job.getId());
            values.put("title",job.getTitle());
            values.put("company",job.getCompanyName());
            values.put("location",job.getLocation());
            values.put("date",job.getDate());
            values.put("portal",job.getPortal());
            values.put("url",job.getLink());
            values.put("companyLogo",job.getCompanyLogoLink());

            // A later Job repeating an already inserted id breaks the UNIQUE job_id rule;
            // SQLiteDatabase.insert then returns -1 and that Job is not stored.
            db.insert("saved_jobs",null,values);
        }

        db.close();
    }

    /**
     * True when an identical keywords and locations pair is in saved_searches.
     */
    public boolean isSearchSaved(String keywords, String location)
    {
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "SELECT * FROM saved_searches WHERE keywords = ? AND locations = ?";
        Cursor cursor = db.rawQuery(selectQuery,new String[]{keywords,location});

        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    public boolean isJobSaved(String id)
    {
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "SELECT * FROM saved_jobs WHERE job_id = ?";

        Cursor cursor = db.rawQuery(selectQuery,new String[]{id});

        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    public List<SavedSearch> getSavedSearches()
    {
        List<SavedSearch> savedSearchesList = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();

        // Descending id puts the most recently inserted search first.
        String selectQuery = "SELECT * FROM saved_searches ORDER BY id DESC";
        Cursor cursor = db.rawQuery(selectQuery,null);

        // An empty table leaves moveToFirst false, so an empty list is returned.
        if(cursor.moveToFirst())
        {
            do
            {
                SavedSearch search = new SavedSearch();
                search.setKeywords(cursor.getString(cursor.getColumnIndex("keywords")));
                search.setLocations(cursor.getString(cursor.getColumnIndex("locations")));

                savedSearchesList.add(search);
            }while (cursor.moveToNext());
        }

        cursor.close();

        return savedSearchesList;
    }

    public List<Job> getSavedJobs()
    {
        List<Job> savedJobsList = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "SELECT * FROM saved_jobs ORDER BY id DESC";
        Cursor cursor = db.rawQuery(selectQuery,null);

        if(cursor.moveToFirst())
        {
            do
            {
                Job job = new Job();
                // Column values are passed in the same order saveJob takes its parameters: id,
                // title, company, location, date, portal, url, then logo link.
                job.setParams
                        (cursor.getString(cursor.getColumnIndex("job_id")),
                                cursor.getString(cursor.getColumnIndex("title")),
                                cursor.getString(cursor.getColumnIndex("company")),
                                cursor.getString(cursor.getColumnIndex("location")),
                                cursor.getString(cursor.getColumnIndex("date")),
                                cursor.getString(cursor.getColumnIndex("portal")),
                                cursor.getString(cursor.getColumnIndex("url")),
                                cursor.getString(cursor.getColumnIndex("companyLogo")));

                savedJobsList.add(job);
            }while(cursor.moveToNext());
        }

        cursor.close();

        return savedJobsList;
    }

    public List<SearchHistory> getSearchHistory()
    {
        List<SearchHistory> historyList = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();

        // The limit matches the six-row cap that addSearchHistory keeps, newest first.
        String selectQuery = "SELECT * FROM search_history ORDER BY id DESC LIMIT 6";
        Cursor cursor = db.rawQuery(selectQuery,null);

        if(cursor.moveToFirst())
        {
            do
            {
                SearchHistory history = new SearchHistory();
                history.setKeywords(cursor.getString(cursor.getColumnIndex("keywords")));
                history.setLocations(cursor.getString(cursor.getColumnIndex("locations")));
                historyList.add(history);

            }while (cursor.moveToNext());
        }

        cursor.close();

        return historyList;
    }

    /**
     * Records a viewed job id once; repeat calls for the same id add nothing, and entries are
     * never trimmed.
     */
    public void addJobViewHistory(String id)
    {
        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "SELECT * FROM job_view_history WHERE job_id = ?";

        Cursor cursor = db.rawQuery(selectQuery,new String[]{id});

        int count = cursor.getCount();

        cursor.close();

        if(count <= 0)
        {
            ContentValues values = new ContentValues();
            values.put("job_id",id);

            db.insert("job_view_history",null,values);
            db.close();
        }
    }

    public List<String> getJobViewHistory()
    {
        List<String> idsList = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();

        // There is no ORDER BY, so SQL leaves the order of the returned ids undefined.
        String selectQuery = "SELECT * FROM job_view_history";
        Cursor cursor = db.rawQuery(selectQuery,null);

        if(cursor.moveToFirst())
        {
            do
            {
                idsList.add(cursor.getString(cursor.getColumnIndex("job_id")));

            }while (cursor.moveToNext());
        }

        cursor.close();

        return idsList;
    }
}

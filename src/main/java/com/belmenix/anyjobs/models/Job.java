/*
 * Job listing record that is filled either from search responses or through setParams. It is
 * passed between Android components as a Parcelable and formatted for display. writeToParcel and
 * the Parcel constructor move the fifteen string fields in one fixed order. Salary and experience
 * arrive as pairs of numeric strings and are turned into readable ranges.
 */
package com.belmenix.anyjobs.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Job implements Parcelable{

    String id;
    String title;
    String company;
    String location;
    String date;
    String portal;
    String link;
    String fetchStatus;
    String companyLogo;
    String salary1;
    String salary2;
    String skills;
    String description;
    String experience1;
    String experience2;

    /**
     * These public flags are kept out of the Parcel, so a Job rebuilt from one always has both set
     * to false.
     */
    public boolean isLoad = false;
    public boolean isAd = false;

    public Job() {}

    /**
     * Must read fields in exactly the order writeToParcel writes them. A Parcel stores no field
     * names, so changing the order on one side alone shifts every later value.
     */
    public Job(Parcel readIn) {
        id = readIn.readString();
        title = readIn.readString();
        company = readIn.readString();
        location = readIn.readString();
        date = readIn.readString();
        portal = readIn.readString();
        link = readIn.readString();
        fetchStatus = readIn.readString();
        companyLogo = readIn.readString();
        salary1 = readIn.readString();
        salary2 = readIn.readString();
        skills = readIn.readString();
        description = readIn.readString();
        experience1 = readIn.readString();
        experience2 = readIn.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getCompanyName() {
        return company;
    }

    public String getDate() {
        return date;
    }

    public String getPortal() {
        return portal;
    }

    /**
     * Builds an icon URL from the portal name. For example, portal "abc" gives ".../abc-fav.png",
     * and a null portal puts the text "null" into the path.
     */
    public String getPortalImage() {
        return "http://portal-assets.example/assets/img/portals/" + portal + "-fav.png";
    }

    public String getLink() {
        return link;
    }

    public String getFetchStatus() {
        return fetchStatus;
    }

    /**
     * Only the exact value "full" counts as native data. fetchStatus must be non-null here.
     */
    public boolean hasNativeData() {
        if(fetchStatus.equals("full")) {
            return true;
        } else {
            return false;
        }
    }

    public String getCompanyLogoLink() {
        // A null or empty logo falls back to a fixed placeholder URL, so image loading always
        // receives a string.
        if(companyLogo != null && companyLogo.length() > 0) {
            return companyLogo;
        } else {
            return "http://null.null";
        }
    }

    /**
     * Both salary strings must be non-null, and when they are equal they must parse as a float.
     * "0"/"0" gives "Salary Undisclosed", "5"/"5" gives "Rs. 5 LPA" and "3"/"6" gives "Rs. 3 - 6
     * LPA". Equality is textual, so "5"/"5.0" takes the range branch.
     */
    public String getSalary() {
        if(salary1.equals(salary2)){
            if(Float.parseFloat(salary1) == 0) {
                return "Salary Undisclosed";
            } else {
                return "Rs. " + salary1 + " LPA";
            }
        }
        return "Rs. " + salary1 + " - " + salary2 + " LPA";
    }

    public String getSkills() {
        return skills;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Follows the same rules as getSalary. "0"/"0" gives the undisclosed text, "2"/"2" gives "2
     * years" and "1"/"4" gives "1 to 4 years". An equal but non-numeric pair throws
     * NumberFormatException.
     */
    public String getExperience() {
        if (experience1.equals(experience2)) {
            if(Float.parseFloat(experience1) == 0) {
                return "Undisclosed/No Experience Required";
            } else {
                return experience1 + " years";
            }
        } else {
            return experience1 + " to " + experience2 + " years";
        }
    }

    /**
     * Sets only the eight listing fields, leaving fetchStatus, salary, skills, description and
     * experience unchanged. On a fresh Job those fields stay null, and hasNativeData, getSalary
     * and getExperience then throw.
     */
    public void setParams(String jId, String jTitle, String jCompany, String jLocation, String jDate, String jPortal, String jLink, String jCompanyLogo) {
        id = jId;
        title = jTitle;
        company = jCompany;
        location = jLocation;
        date = jDate;
        portal = jPortal;
        link = jLink;
        companyLogo = jCompanyLogo;
    }

    /**
     * Android calls this factory to rebuild single Jobs and Job arrays from a Parcel.
     */
    public static final Parcelable.Creator<Job> CREATOR
            = new Parcelable.Creator<Job>() {
        public Job createFromParcel(Parcel in) {
            return new Job(in);
        }

        public Job[] newArray(int size) {
            return new Job[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(company);
        parcel.writeString(location);
        parcel.writeString(date);
        parcel.writeString(portal);
        parcel.writeString(link);
        parcel.writeString(fetchStatus);
        parcel.writeString(companyLogo);
        parcel.writeString(salary1);
        parcel.writeString(salary2);
        parcel.writeString(skills);
        parcel.writeString(description);
        parcel.writeString(experience1);
        parcel.writeString(experience2);
    }
}

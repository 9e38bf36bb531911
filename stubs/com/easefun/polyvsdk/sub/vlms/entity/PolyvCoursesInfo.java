// Stand-in for the Polyv video SDK: course info of its course service
package com.easefun.polyvsdk.sub.vlms.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PolyvCoursesInfo {
    public static class Course implements Parcelable {
        public String course_id;
        public String title;
        public String cover_image;

        public Course() {
        }

        protected Course(Parcel in) {
            course_id = in.readString();
            title = in.readString();
            cover_image = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(course_id);
            dest.writeString(title);
            dest.writeString(cover_image);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Course> CREATOR = new Creator<Course>() {
            @Override
            public Course createFromParcel(Parcel in) {
                return new Course(in);
            }

            @Override
            public Course[] newArray(int size) {
                return new Course[size];
            }
        };
    }
}

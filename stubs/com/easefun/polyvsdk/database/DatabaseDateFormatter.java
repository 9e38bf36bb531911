// Stand-in for the Polyv video SDK: the date format of its databases (the SQLite datetime form)
package com.easefun.polyvsdk.database;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DatabaseDateFormatter {
    public static final DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}

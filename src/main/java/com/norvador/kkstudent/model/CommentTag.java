/*
 * Holds the list of comment tags, each an id paired with a display name.
 */
package com.norvador.kkstudent.model;

import java.util.List;

public class CommentTag {

    public List<Tags> commentTagList;

    public static class Tags{
        public long tagId;
        public String tagName;
    }
}

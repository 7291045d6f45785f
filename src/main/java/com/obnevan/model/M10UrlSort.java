/*
 * Serializable holder pairing a title with a list of Url entries that starts empty; toString
 * prints both fields.
 */
package com.obnevan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M10UrlSort implements Serializable {

    public String title;

    public List<Url> data = new ArrayList<>();

    @Override
    public String toString() {
        return "TfInfoSort{" +
                "title='" + title + '\'' +
                ", data=" + data +
                '}';
    }

}

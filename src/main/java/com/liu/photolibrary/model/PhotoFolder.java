package com.liu.photolibrary.model;

import java.util.List;

/**
 * A folder of photos; the selected one is the folder the grid shows.
 */
public class PhotoFolder {
    private String name;
    private List<PhotoPick> photoList;
    private boolean selected;

    public PhotoFolder(String name, List<PhotoPick> photoList) {
        this.name = name;
        this.photoList = photoList;
    }

    public String getName() {
        return name;
    }

    public List<PhotoPick> getPhotoList() {
        return photoList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

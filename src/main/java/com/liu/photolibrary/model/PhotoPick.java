package com.liu.photolibrary.model;

/**
 * A photo on the device, or the camera cell (no path) at the head of the grid.
 */
public class PhotoPick {
    private long id;
    private String path;
    private boolean isCamera;

    public PhotoPick(String path) {
        this.path = path;
        this.id = path == null ? 0 : path.hashCode();
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setIsCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }
}

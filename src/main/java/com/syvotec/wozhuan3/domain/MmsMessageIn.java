package com.syvotec.wozhuan3.domain;

/**
 * An incoming MMS: a MessageIn plus the path of its saved image.
 */
public class MmsMessageIn extends MessageIn {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

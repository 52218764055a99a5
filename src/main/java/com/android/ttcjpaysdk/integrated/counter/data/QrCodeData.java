/*
 * QR code payment data: image URL, raw data, logo and theme color, plus share settings and the
 * QrCodeShareImage texts. share_image has no initializer, but the constructor creates it, so a
 * constructed instance has one.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class QrCodeData implements BaseModel{
    public String image_url = "";
    public String data = "";
    public String logo = "";
    public String theme_color = "";
    public boolean share_image_switch = false;
    public String share_desc = "";
    public QrCodeShareImage share_image;
    
    /**
     * Sets share_image_switch and share_desc to the same values their initializers already gave
     * them.
     */
    public QrCodeData() {
        share_image_switch = false;
        share_desc = "";
        share_image = new QrCodeShareImage();
    }

    /**
     * Payee name, user name and validity texts for the shared image, each defaulting to empty.
     */
    public static class QrCodeShareImage implements BaseModel{

        public String payee_name = "";
        public String username_desc = "";
        public String validity_desc ="";

        public QrCodeShareImage() {

        }
    }
    
}

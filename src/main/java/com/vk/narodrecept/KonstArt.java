/*
 * Serializable article model that is used both as the Firestore document shape and as the row data
 * of the list adapters. FirestoreDB writes it with set() and reads it back with toObject(), so the
 * fields and getters here decide which document fields are stored. getListImages turns the lsImg
 * map into the list of image URLs that the grid adapter loads and shares.
 */
package com.vk.narodrecept;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KonstArt implements Serializable {

    public int id;
    public String title, image, txt, rub,autor, category,nameAutor,imgAut;
    public int isfav, view, like;
    /**
     * Package-private, so Firestore maps it only through getTime and setTime.
     */
    long time;

    /**
     * The values are taken as image URLs by getListImages. The keys are never read.
     */
    public HashMap<String, Object> lsImg;

    public HashMap<String, Object> getLsImg() {
        return lsImg;
    }

    public void setLsImg(HashMap<String, Object> lsImg) {
        this.lsImg = lsImg;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * toObject needs this no-argument constructor to build instances from documents.
     */
    public KonstArt() {
    }



    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }


    public KonstArt(int id, String title, String image, String txt, String rub, int isfav, String autor, int view, int like,
                    String category, String nameAutor, String imgAut, HashMap<String, Object> lsImg, long time) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.txt = txt;
        this.rub = rub;
        this.isfav = isfav;
        this.autor = autor;
        this.view = view;
        this.like = like;
        this.category = category;
        this.nameAutor = nameAutor;
        this.imgAut = imgAut;
        this.lsImg = lsImg;
        this.time = time;
    }

    public int getLike() {
        return this.like;
    }
    public void setLike(int like) {
        this.like = like;
    }
    public int getView() {
        return this.view;
    }
    public void setView(int view) {
        this.view = view;
    }
    public String getNameAutor() {
        return this.nameAutor;
    }
    public void setNameAutor(String nameAutor) {
        this.nameAutor = nameAutor;
    }
    public String getImgAut() {
        return this.imgAut;
    }
    public void setImgAut(String imgAut) {
        this.imgAut = imgAut;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Leaves view, like and time at 0 and all other references null.
     */
    public KonstArt(int id, String title, String image, String txt, String rub, int isfav) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.txt = txt;
        this.rub = rub;
        this.isfav = isfav;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getRub() {
        return rub;
    }

    public void setRub(String rub) {
        this.rub = rub;
    }

    public int getIsfav() {
        return isfav;
    }

    public void setIsfav(int isfav) {
        this.isfav = isfav;
    }

    /**
     * Returns the values in HashMap iteration order, not sorted by key, so which image comes first
     * depends on the hashing. A null or empty map gives an empty list, and each value is converted
     * with toString().
     */
    public List<String> getListImages() {
        List<String> listImg = new ArrayList<>();
        HashMap<String, Object> result=this.getLsImg();
        if (result!=null) {
            if (!result.isEmpty()){
                for (Map.Entry<String, Object> entry : result.entrySet()) {
                    listImg.add(entry.getValue().toString());
                }
            }
        }
        return listImg;
    }
}

/*
 * Holds objects handed between screens in static fields: a bitmap, the piece being sold, a look,
 * image paths and sources, app info and a dialog. Values last as long as the process. One caller
 * sets a value and another reads it, and the release methods null it out so the object can be
 * collected.
 */
package br.com.ralvira.istunning.utility;

import android.app.Dialog;
import android.graphics.Bitmap;

import br.com.ralvira.istunning.model.InfoApp;
import br.com.ralvira.istunning.model.Look;
import br.com.ralvira.istunning.model.Peca;

/***
 * Objetos que serão persistidos durante a aplicação.
 ***/
public class Persist {

    private static String imageSource;
    /**
     * Has no setter, so getUriCompartilhar always returns "pecaCompartilhar".
     */
    private static String uriCompartilhar = "pecaCompartilhar";
    private static String pathImagem;
    /**
     * This static reference keeps the bitmap in memory until releaseBitmap runs or another
     * setBitmap replaces it.
     */
    private static Bitmap bitmap;
    private static Peca pecaVenda;
    private static Look look;
    /**
     * tipo_vitrine, pathImagem and infoApp have no release method; only the next set call replaces
     * them.
     */
    private static String tipo_vitrine;
    private static InfoApp infoApp;
    private static Dialog dialog;

    public static Bitmap getBitmap() {

        return bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {

        Persist.bitmap = bitmap;
    }

    public static void releaseBitmap() {
        bitmap = null;
    }
    public static Peca getPecaVenda() {
        return pecaVenda;
    }

    public static void setPecaVenda(Peca pecaVenda) {

        Persist.pecaVenda = pecaVenda;
    }
    public static void  releasePecaVenda (){

        pecaVenda = null;
    }

    public static Look getLook() {

        return look;
    }

    public static void setLook(Look look) {

        Persist.look = look;
    }
    public static void  releaseLook(){

        look = null;
    }

    public static String getTipo_vitrine() {

        return tipo_vitrine;
    }

    public static void setTipo_vitrine(String tipo_vitrine) {

        Persist.tipo_vitrine = tipo_vitrine;
    }

    public static String getPathImagem() {

        return pathImagem;
    }

    public static void setPathImagem(String pathImagem) {

        Persist.pathImagem = pathImagem;
    }

    public static String getImageSource() {
        return imageSource;
    }

    public static void setImageSource(String imageSource) {
        Persist.imageSource = imageSource;
    }

    public static void releaseImageSource(){

        imageSource = null;
    }

    public static InfoApp getInfoApp() {

        return infoApp;
    }

    public static void setInfoApp(InfoApp infoApp) {

        Persist.infoApp = infoApp;
    }

    public static Dialog getDialog() {
        return dialog;
    }

    public static void setDialog(Dialog dialog) {
        Persist.dialog = dialog;
    }

    /**
     * Drops the stored reference whatever argument is passed; the dialog itself is not dismissed
     * here.
     */
    public static void releaseDialog(Dialog dialog){

            Persist.dialog = null;
    }

    public static String getUriCompartilhar() {
        return uriCompartilhar;
    }
}

package br.com.ralvira.istunning.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import br.com.ralvira.istunning.lib.R;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;

public class Imagens {

    public final static String FLAG_IMAGEM_GRANDE = "_G";
    public final static String CAMERA = "foto-camera";
    public final static String ALBUM = "foto-album";
    /**
     * Qualidade da imagem de <code>0</code> a <code>100</code>
     */
    private static final int QUALIDADE_JPEG = 93;
    /**
     * Altura da imagem que é enviada para o servidor.
     */
    private static final int ALTURA_IMAGEM_ENVIO = 1024;

    /**
     * Animacao para a o carregamento da imagem.
     */
    public static final UrlImageViewCallback animacaoLoadImage = new UrlImageViewCallback() {

        @Override
        public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {

            // Animates only bitmaps fetched from the network, so cached images show at once.
            if (!loadedFromCache) {

                // Grows from zero to full size around the view's centre over 260 ms.
                ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                scale.setDuration(260);
                imageView.startAnimation(scale);
            }
        }
    };

    public Imagens() {
        super();
    }

    /**
     * Returns null when the URL is malformed or the download or decode fails.
     */
    public static Bitmap getBitmap(String src) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            InputStream is = (InputStream) url.getContent();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Uri getURIFromBitmap(final Context inContext, Bitmap inImage, String imageName) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The JPEG written to bytes is never read; MediaStore stores the bitmap on its own.
        inImage.compress(Bitmap.CompressFormat.JPEG, QUALIDADE_JPEG, bytes);
        // insertImage returns null on failure, and then no Uri is returned either.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, imageName, null);
        return path == null ? null : Uri.parse(path);
    }

    public static void loadPictures(ImageView view, String url) {
        UrlImageViewHelper.setUrlDrawable(view, url, R.drawable.transparent, animacaoLoadImage);
    }

    public static void loadPictures(ImageView view, String url, UrlImageViewCallback urlImageViewCallback) {
        UrlImageViewHelper.setUrlDrawable(view, url, android.R.drawable.progress_horizontal, urlImageViewCallback);
    }

    public static void loadPicturesLight(ImageView view, String url) {
        UrlImageViewHelper.setUrlDrawable(view, url, R.drawable.time_spinner);
    }

    public static byte[] getByteArray(Bitmap bitmap) {

        // Raw pixel bytes, including row padding, not an encoded image.
        int size = bitmap.getRowBytes() * bitmap.getHeight();
        ByteBuffer b = ByteBuffer.allocate(size);
        bitmap.copyPixelsToBuffer(b);
        byte[] bitmapBytes = b.array();
        return bitmapBytes;
    }

    /**
     * Verifica se a altura (heigth) da imagem está dentro do limite para ser
     * enviada. Restringi a altura de <code>1024</code>.
     *
     * @param bitmap
     * @return
     */
    public static Bitmap resize(Bitmap bitmap) {
        System.out.println("height: " + bitmap.getHeight() + " width: " + bitmap.getWidth());
        Bitmap tempBitmap = bitmap;
        if (tempBitmap.getHeight() > ALTURA_IMAGEM_ENVIO) {
            int origWidth = tempBitmap.getWidth();
            int origHeight = tempBitmap.getHeight();
            // Keeps the aspect ratio, e.g. 3000x2000 (width x height) becomes 1536x1024; integer
            // division truncates.
            int destWidth = origWidth * ALTURA_IMAGEM_ENVIO / origHeight;
            tempBitmap = getResizedBitmap(tempBitmap, ALTURA_IMAGEM_ENVIO, destWidth);
        }
        return tempBitmap;
    }

    /**
     * Realiza o redimensionamento do bitmap para a largura <code>newWidth</code>
     * e altura <code>newHeight</code>.
     *
     * @param bm
     * @param newHeight Altura
     * @param newWidth  Largura
     * @return
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

        int width = bm.getWidth();
        int height = bm.getHeight();
        System.gc();
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float ratioX = newWidth / (float) width;
        float ratioY = newHeight / (float) height;
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(resizedBitmap);
        canvas.setMatrix(scaleMatrix);
        // The scale matrix is centred on the destination, so the source is drawn centred and
        // stretched to fill it exactly.
        canvas.drawBitmap(bm, middleX - bm.getWidth() / 2, middleY - bm.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return resizedBitmap;
    }

    /**
     * Comprime o Bitmap <code>bitmap</code> em JPEG.
     *
     * @param bitmap
     * @return
     */
    public static byte[] getJpegCompressed(Bitmap bitmap) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        System.gc();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
        byte[] byImagem = outStream.toByteArray();
        return byImagem;
    }

    /**
     * Obtem o byte array pronto para envio para o servidor.
     *
     * @param bitmap
     * @return
     */
    public static byte[] getByteArrayFromResizedBitmap(Bitmap bitmap) {
        // Caps the height at 1024, then encodes the result as JPEG at quality 90.
        return getJpegCompressed(resize(bitmap));
    }

    /**
     * Rotaciona o bitmap <code>source</code> to <code>angle</code> graus.
     *
     * @param source
     * @param angle
     * @return
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.gc();
        // filter=true smooths the rotated pixels; for angles that are not multiples of 90 the
        // output is larger than the source.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Abre a imagem através dos dados Uri.
     * Retorna um bitmap de aproximadamente 1200000 pixels (h*w).
     *
     * @param data
     * @param mContentResolver
     * @return
     */
    public static Bitmap getBitmap(Uri data, ContentResolver mContentResolver) {

        InputStream is = null;
        Bitmap  bitmap = null;
        double y = 0;
        double x = 0;
        try {

            System.gc();

            is = mContentResolver.openInputStream(data);

            // Decode image size
            final BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions without allocating pixels, so the stream
            // must be reopened to decode.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, o);
            is.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE = 1200000;

            // Find the correct scale value.
            int scale = 1;
            // Finds the smallest scale whose area w*h/scale² is at most 1,200,000; e.g. 4000x3000
            // gives scale 4 (750,000).
            while ((o.outWidth * o.outHeight) * (1 / Math.pow(scale, 2f)) > REQUIRED_SIZE) {

                scale++;
            }

            is = mContentResolver.openInputStream(data);

            if (scale > 1) {

                // scale to max possible inSampleSize that still yields an image
                // larger than target
                scale--;

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = scale;

                Bitmap bmp = BitmapFactory.decodeStream(is, null, options);

                // resize to desired dimensions
                int height = bmp.getHeight();
                int width = bmp.getWidth();

                // Solves w*h = 1,200,000 with the aspect kept: the 1333x1000 sample becomes about
                // 1264x948.
                y = Math.sqrt(REQUIRED_SIZE / (((double) width) / height));
                x = (y / height) * width;

                bitmap = Bitmap.createScaledBitmap(bmp, (int) x, (int) y, true);
                bmp.recycle();
                System.gc();

            } else {

                // The image is already within the target size and is decoded at full resolution.
                bitmap = BitmapFactory.decodeStream(is);
            }
            is.close();

        } catch (OutOfMemoryError | Exception e) {

            // x and y are still 0 unless the failure came after they were computed; createBitmap
            // rejects zero sizes, so then no bitmap is returned.
            bitmap = x > 0 && y > 0 ? Bitmap.createBitmap((int) x, (int) y, Bitmap.Config.ARGB_8888) : null;
            try {
                if (is != null) is.close();
            } catch (Exception closing) {
            }
        }

        return bitmap;
    }
}

/*
 * Captures part of the GL frame to a PNG file and shares it with a comment and link. _screenshot
 * records progress: takeScreenShot sets 1, tweetScreenShot sets 2 when the renderer reads pixels,
 * and savePicture sets 3 when saving ends. doTweetWithScreenShot sets 4 after launching a share.
 * Callers poll chkEndScreenShot and chkEndTweet, and resetScreenShot returns to 0 from any state.
 * _currentImgUri carries the saved file from saving to sharing.
 */
package lib.system.entry;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.app.base.__Game;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.IntBuffer;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * ゲーム内画像を保存
 * Twitterへシェアする処理をまとめたクラス
 *
 */
public class ScreenShot {
    //スクリーンショットの状態
    private static int _screenshot = 0;
    /**
     * Null until a save succeeds, and cleared by takeScreenShot and resetScreenShot. A share
     * attempted while it is null shows a toast instead.
     */
    private static Uri _currentImgUri = null;

    /**
     * スクリーンショットを利用可能状態にする
     */
    public static void takeScreenShot() {
        //一回のスクリーンショットを利用可能状態にする
        _screenshot = 1;
        //画像のURIを初期化する
        _currentImgUri = null;
    }

    /**
     * スクリーンショットが完了したかどうか
     *
     * @return
     */
    public static boolean chkEndScreenShot() {
        //保存処理が終わっていれば3になっている
        return 3 == _screenshot;
    }


    /**
     * スクリーンショット付きのTweetをする
     * @param comment
     * @param link
     */
    public static void doTweetWithScreenShot(final String comment,final String link){
        //スレッドセーフ
        __Game.callHandler(new Runnable() {
            // Runs through __Game.callHandler. The intent is aimed at the first resolving activity
            // whose class name contains "twitter". If none matches, a web tweet URL with only the
            // text is opened, and the state becomes 4 in both cases.
            public void run() {
                Context ctx = UtilWithConext.staticContext();
                if(ctx instanceof Activity){
                    if(_currentImgUri != null){
                        boolean noTwitterApp = true;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/png");
                        intent.putExtra(Intent.EXTRA_STREAM, _currentImgUri);
                        intent.putExtra(Intent.EXTRA_TEXT, new StringBuilder().append(comment).append("\n").append(link).toString());

                        // Lists the activities that accept an image/png send carrying the stream
                        // and text.
                        final List<ResolveInfo> activityList = ctx.getPackageManager().queryIntentActivities(intent, 0);

                        for (int i = 0, len = activityList.size(); i < len; i++) {

                            ResolveInfo app = activityList.get(i);

                            if (app.activityInfo.name.contains("twitter")) {
                                final ActivityInfo activityInfo = app.activityInfo;
                                final ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                                intent.setComponent(name);
                                ctx.startActivity(intent);
                                noTwitterApp = false;
                                break;
                            }
                        }

                        if(noTwitterApp){
                            // %1$s takes the encoded comment and %2$s the encoded link. %% gives a
                            // literal percent, so they are joined by %20.
                            final String url = String.format("http://twitter.com/intent/tweet?text=%1$s%%20%2$s", URLEncoder.encode(comment), URLEncoder.encode(link));

                            final Uri uri = Uri.parse(url);

                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            ctx.startActivity(intent);
                        }
                        //ツイート完了状態にする
                        _screenshot = 4;
                    }else{
                        Toast.makeText(ctx, "スクリーンショットが取得できませんでした", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * ツイートが完了したかどうか
     */
    public static boolean chkEndTweet() {
        return 4 == _screenshot;
    }

    /**
     * スクリーンショット可能な状態にする
     * どの状態からでも呼び出すことができる
     */
    public static void resetScreenShot() {
        //何もない状態にする
        _screenshot = 0;
        //画像のURIを初期化する
        _currentImgUri = null;
    }

    /**
     * スクリーンショットを更新する　レンダーの途中で呼び出し可能
     */
    protected static void tweetScreenShot(GL10 gl10) {
        // Set at once so chkTakeScreenShot is false on the next frame, giving one capture per
        // takeScreenShot.
        _screenshot = 2;

        final int x = 0;
        final int y = 0;
        // This is the game area size in hardware pixels plus the letterbox offset (ox, oy), that
        // is, the hardware position of the game area's far edge. The read starts at the surface's
        // lower-left corner.
        final int w = (int)UtilPos.getGAME2HW_X(UtilPos.gameScreenW());
        final int h = (int)UtilPos.getGAME2HW_Y(UtilPos.gameScreenH());
        final int screenSize = w * h;

        int bitmapBuffer[] = new int[screenSize];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);
        // Reads from the surface's lower-left corner, bottom row first, with four bytes per pixel
        // in R, G, B, A order.
        gl10.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);

        //上下反転とRとBの入れ替え
        int bitmapSource[] = new int[screenSize];
        int offset1, offset2;
        // Example: with h=4, read row 0 becomes bitmap row 3, so the image is upright. In the
        // swap, 0xFF3366CC gives blue 0x33 and red 0xCC0000, yielding 0xFFCC6633, so the loop
        // treats each int as 0xAABBGGRR and produces ARGB.
        for (int i = 0; i < h; i++) {
            offset1 = i * w;
            offset2 = (h - i - 1) * w;
            for (int j = 0; j < w; j++) {
                int texturePixel = bitmapBuffer[offset1 + j];
                int blue = (texturePixel >> 16) & 0xff;
                int red = (texturePixel << 16) & 0x00ff0000;
                int pixel = (texturePixel & 0xff00ff00) | red | blue;
                bitmapSource[offset2 + j] = pixel;
            }
        }
        // RGB_565 keeps no alpha channel.
        final Bitmap bitmap = Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.RGB_565);
        savePicture(bitmap);
    }

    /**
     * アプリ情報の載っているUIなどを削って画像を作成し保存する
     * @param screenshot
     */
    private static void savePicture(final Bitmap screenshot) {
        final Context context = UtilWithConext.staticContext();
        //スレッドセーフ
        __Game.callHandler(new Runnable() {
            public void run() {
                Bitmap cutScreenShot = null;
                if(screenshot != null){
                    //切り取った画像を作成する(ゲーム座標 x:0-640, y:180-760 の範囲)
                    int x = (int)UtilPos.getGAME2HW_X(0.0f);
                    int y = (int)UtilPos.getGAME2HW_Y(180.0f);
                    int gw = (int)UtilPos.getGAME2HW_X(640.0f)-x;
                    int gh = (int)UtilPos.getGAME2HW_Y(760.0f)-y;
                    cutScreenShot = Bitmap.createBitmap(screenshot, x ,y, gw, gh);
                    screenshot.recycle();
                }

                if(cutScreenShot!=null){
                    //画像保存する
                    try {
                        //保存するパスとファイル名
                        String path = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()).append("/").append(context.getPackageName()).append("/").append("screenshot").append(".png").toString();

                        /**
                         * 親ディレクトリがあるか確認して なければ作成
                         */
                        File file = new File(path);
                        // Ancestors are collected from nearest to root, then created from root
                        // downward so each parent exists before its child. Failures are ignored.
                        File parent = file;
                        Vector<File> stack = new Vector<File>();
                        while(true){
                            parent = parent.getParentFile();
                            if(parent == null){
                                break;
                            }
                            stack.add(parent);
                        }
                        for(int i=stack.size()-1;i>=0;i--){
                            try{
                                File dir = stack.get(i);
                                dir.mkdir();
                            }
                            catch(Exception e){
                            }
                        }

                        // Overwrites the same screenshot.png each time, since append is false.
                        FileOutputStream fos = new FileOutputStream(path, false);
                        cutScreenShot.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                        //画像のURIを保存する
                        _currentImgUri = Uri.fromFile(file);
                    } catch (Exception e) {
                        // On failure the Uri stays null, so a later share shows the missing-image
                        // toast.
                        Toast.makeText(context, "スクリーンショットの保存に失敗しました。", Toast.LENGTH_SHORT).show();
                    }
                    //切り取った画像を解放する
                    cutScreenShot.recycle();
                    //保存処理が終わったら3になる
                    _screenshot = 3;
                }else{
                    // 3 is set whether or not a crop was made, so pollers of chkEndScreenShot
                    // always finish.
                    _screenshot = 3;
                }
            }
        });
    }

    /**
     * スクリーンショットを取るかどうか
     *
     * @return
     */
    protected static boolean chkTakeScreenShot() {
        //1がスクリーンショット可能
        return 1 == _screenshot;
    }
}

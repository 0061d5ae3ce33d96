package app.mms;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Log;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

/**
 * Reads MMS data through content providers. Every method is static and uses the caller's Context
 * for the resolver.
 */
public final class MmsProvider {
    private static final int PHONE_TYPE = 137;

    private static Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations");

    public MmsProvider() {
    }

    /**
     * Guards getLatestMms so that only one caller queries at a time.
     */
    private static Object LOCK = new Object();

    /**
     * 获取 发送方地址 address.
     */
    public static String getSenderAddress(Context context, String messageId) {
        // Only addr rows with type PHONE_TYPE for this message are read.
        String selectionAdd = "type=" + PHONE_TYPE + " AND msg_id=" + messageId;
        Uri uriAddress = Uri.parse(MessageFormat.format("content://mms/{0}/addr", messageId));
        Cursor cAdd = context.getContentResolver().query(uriAddress, new String[]{Telephony.Mms.Addr.ADDRESS}, selectionAdd, null, null);
        String name = "";
        // The first non-null address wins. With no rows, or only nulls, the result is an empty
        // string.
        if (cAdd.moveToFirst()) {
            do {
                String number = cAdd.getString(cAdd.getColumnIndex(Telephony.Mms.Addr.ADDRESS));
                if (number != null) {
                    name = number;
                    break;
                }
            } while (cAdd.moveToNext());
        }
        cAdd.close();
        return name;
    }

    /**
     * 保存图片并返回地址
     */
    private static String saveImagePart(Context context, String pid, String msgId) {
        Uri uri = Uri.parse("content://mms/part/" + pid);
        InputStream is = null;
        Bitmap bmp = null;
        String imagePath = "";
        try {
            is = context.getContentResolver().openInputStream(uri);
            // A stream that cannot be decoded leaves bmp null, so no file is written and an empty
            // string is returned.
            bmp = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        if (bmp != null) {
            // The file name depends only on device id and message id, e.g. message 42 gives
            // <deviceId>_mms_image_42.jpg.
            imagePath = saveBitmap(context, bmp, App.getDeviceId(context) + "_mms_image_" + msgId + ".jpg");
        }
        return imagePath;
    }

    private static String readTextPart(Context context, String pid) {
        Uri partURI = Uri.parse("content://mms/part/" + pid);
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        // Any IOException is swallowed and the text read so far is returned.
        try {
            is = context.getContentResolver().openInputStream(partURI);
            if (is != null) {
                // Read as UTF-8, line by line. readLine drops line breaks, so "a\nb" comes back as
                // "ab".
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                BufferedReader reader = new BufferedReader(isr);
                String temp = reader.readLine();
                while (temp != null) {
                    sb.append(temp);
                    temp = reader.readLine();
                }
            }
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }


    public static MmsMessage getLatestMms(Context context) {
        // The 100 ms sleep runs while LOCK is held, so successive calls are spaced at least that
        // far apart.
        synchronized (LOCK) {
            MmsMessage mms = queryLatestMms(context);
            try {
                // An interrupt is only printed; the interrupted flag stays cleared and the message
                // is still returned.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return mms;
        }
    }

    /**
     * Returns null on no rows, no columns, no matching row, or any exception; exceptions are
     * logged and swallowed.
     */
    public static MmsMessage queryLatestMms(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // No sort order is given, so row order is whatever the provider returns by default.
            cursor = contentResolver.query(Telephony.MmsSms.CONTENT_CONVERSATIONS_URI, new String[]{
                            "*"},
                    Telephony.BaseMmsColumns.CONTENT_TYPE + " = 'application/vnd.wap.multipart.related'", null, null);
            cursor.moveToNext();
            if (cursor.getCount() != 0 && cursor.getColumnCount() != 0) {
                MmsMessage mms = null;
                int count = cursor.getCount();
                int idPos = cursor.getColumnIndex(Telephony.BaseMmsColumns._ID);
                int threadIdPos = cursor.getColumnIndex(Telephony.TextBasedSmsColumns.THREAD_ID);
                int recvTimePos = cursor.getColumnIndex(Telephony.TextBasedSmsColumns.DATE);
                int fromAddressPos = cursor.getColumnIndex(Telephony.TextBasedSmsColumns.ADDRESS);
                int readPos = cursor.getColumnIndex(Telephony.TextBasedSmsColumns.READ);
                int contentTypePos = cursor.getColumnIndex(Telephony.BaseMmsColumns.CONTENT_TYPE);
                // Every matching row is fully built, including part queries and image files, but
                // each one overwrites mms. The last matching row in cursor order is the one
                // returned.
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    String contentType = cursor.getString(contentTypePos);
                    if (contentType != null && "application/vnd.wap.multipart.related".equals(contentType)) {
                        String id = cursor.getString(idPos);
                        String fromAddress = cursor.getString(fromAddressPos);
                        if (TextUtils2.isBlank(fromAddress)) {
                            // fall back to the message's addr table
                            fromAddress = getSenderAddress(context, id);
                        }
                        long recvTime = cursor.getLong(recvTimePos);
                        int recvTimeLength = String.valueOf(recvTime).length();
                        // A 10-digit value is taken as seconds and scaled to milliseconds, e.g.
                        // 1700000000 becomes 1700000000000. Other lengths pass through unchanged.
                        if (recvTimeLength == 10) {
                            recvTime = recvTime * 1000L;
                        }
                        DebugLog.recordDebugIfEnabled(context, "got mms phone number:" + fromAddress + ",recvTime:" + recvTime);
                        MmsMessage curMms = new MmsMessage(id, fromAddress
                                , cursor.getString(readPos)
                                , cursor.getString(threadIdPos)
                                , getTextContent(context, id)
                                , recvTime
                                , getImagePaths(context, id));
                        DebugLog.recordDebugIfEnabled(context, "got new MMS:" + curMms);
                        mms = curMms;
                    } else {
                        Log.w("Base", "bad contentType " + contentType);
                    }
                }
                if (mms != null) {
                    // A picture-only message with a known sender gets the localized picture title
                    // as its text.
                    if (TextUtils2.isNotBlank(mms.fromAddress)
                            && TextUtils2.isNotBlank(mms.photo) && TextUtils2.isBlank(mms.textContent)) {
                        mms.textContent = context.getString(R.string.title_picture);
                    }
                }
                return mms;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Base", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getImagePaths(Context context, String id) {
        // Every part row of the message is scanned; only the image content types listed below are
        // saved.
        String selectionPart = "mid=" + id;
        Uri uriMms = Uri.parse("content://mms/part");
        StringBuffer stringBuffer = new StringBuffer();
        Cursor cPart = null;
        try {
            cPart = context.getContentResolver().query(uriMms, null,
                    selectionPart, null, null);
            if (cPart.moveToFirst()) {
                do {
                    String partId = cPart.getString(cPart.getColumnIndex("_id"));
                    String type = cPart.getString(cPart.getColumnIndex("ct"));
                    if ("image/jpeg".equals(type) || "image/bmp".equals(type) ||
                            "image/gif".equals(type) || "image/jpg".equals(type)
                            || "image/png".equals(type)) {
                        String imagePath = "";
                        String data = cPart.getString(cPart.getColumnIndex("_data"));
                        // Parts with no _data value add nothing.
                        if (data != null) {
                            imagePath = saveImagePart(context, partId, id);
                        }
                        // Paths are appended with no separator, so two images yield one joined
                        // string.
                        stringBuffer.append(imagePath);
                    }
                } while (cPart.moveToNext());
            }
        } finally {

            if (cPart != null) {
                cPart.close();
            }
        }
        return stringBuffer.toString();
    }

    public static String getTextContent(Context context, String id) {
        String selectionPart = "mid=" + id;
        Uri uriMms = Uri.parse("content://mms/part");
        StringBuffer stringBuffer = new StringBuffer();
        Cursor cPart = null;
        try {
            cPart = context.getContentResolver().query(uriMms, null,
                    selectionPart, null, null);
            if (cPart.moveToFirst()) {
                do {
                    String partId = cPart.getString(cPart.getColumnIndex("_id"));
                    String type = cPart.getString(cPart.getColumnIndex("ct"));
                    if ("text/plain".equals(type)) {
                        String data = cPart.getString(cPart.getColumnIndex("_data"));
                        String body;
                        // Parts backed by a file are read through the part URI; the others carry
                        // their text inline in the text column.
                        if (data != null) {
                            body = readTextPart(context, partId);
                        } else {
                            body = cPart.getString(cPart.getColumnIndex("text"));
                        }
                        // Each body is followed by a comma and the last one is trimmed below, e.g.
                        // "hi" and "there" give "hi,there".
                        stringBuffer.append(body + ",");
                    }
                } while (cPart.moveToNext());
            }
        } finally {

            if (cPart != null) {
                cPart.close();
            }
        }
        String result = stringBuffer.toString();
        // A blank result is returned as is, so a message without text gives an empty string.
        if (TextUtils2.isNotBlank(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 保存图片，返回地址
     */
    private static String saveBitmap(Context context, Bitmap bmp, String picName) {
        ContextWrapper cw = new ContextWrapper(context);
        // Images go into a private app directory that getDir creates on demand.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, picName);
        FileOutputStream fos = null;
        try {
            // Always written as JPEG at quality 100 whatever the source type, e.g. a PNG part
            // becomes a .jpg file.
            fos = new FileOutputStream(mypath);
            // Use the compress method on the Bitmap object to write image to
            // the OutputStream
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is built from the directory and name alone, and is returned even when the write
        // above failed.
        return directory.getAbsolutePath() + "/" + picName;
    }
}

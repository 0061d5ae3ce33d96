package com.brirodor.base.utils;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Phone numbers to contact names, contact membership and contact-group names. Without the
 * READ_CONTACTS permission nothing is found.
 */
public class ContactNameResolver {

    /**
     * The display name of the contact with this number, or null when there is none.
     */
    public static String getContactName(Context context, String number) {
        return lookup(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
    }

    public static String resolveContactName(Context context, String number) {
        return getContactName(context, number);
    }

    public static String resolveName(Context context, String number) {
        return getContactName(context, number);
    }

    public static String getDisplayName(Context context, String number) {
        return getContactName(context, number);
    }

    public static boolean isInContacts(Context context, String number) {
        return lookup(context, number, ContactsContract.PhoneLookup._ID) != null;
    }

    /**
     * True when the contact with this number belongs to one of the groups, given as group row
     * ids separated by separator.
     */
    public static boolean isInContactGroups(Context context, String number, String groups, String separator) {
        String contactId = lookup(context, number, ContactsContract.PhoneLookup._ID);
        List<String> groupIds = split(groups, separator);
        if (contactId == null || groupIds.isEmpty()) return false;
        List<String> args = new ArrayList<>();
        args.add(contactId);
        args.add(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        args.addAll(groupIds);
        String selection = ContactsContract.Data.CONTACT_ID + "=? and " + ContactsContract.Data.MIMETYPE + "=? and "
                + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " in ("
                + TextUtils.join(",", Collections.nCopies(groupIds.size(), "?")) + ")";
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data._ID}, selection, args.toArray(new String[0]), null)) {
            return cursor != null && cursor.getCount() > 0;
        }
    }

    /**
     * The titles of the groups whose row ids are given, joined with separator.
     */
    public static String resolveContactNames(Context context, String groups, String separator) {
        List<String> names = new ArrayList<>();
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            for (String groupId : split(groups, separator)) {
                try (Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                        new String[]{ContactsContract.Groups.TITLE}, ContactsContract.Groups._ID + "=?",
                        new String[]{groupId}, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        names.add(cursor.getString(0));
                    }
                }
            }
        }
        return TextUtils.join(separator, names);
    }

    public static String joinContactNames(Context context, List<String> names, String separator) {
        return names == null ? "" : TextUtils.join(separator, names);
    }

    /**
     * Appends the numbers to text, separated by separator. For example ("1", [2, 3], " ") gives
     * "1 2 3".
     */
    public static String joinNumbers(String text, List<String> numbers, String separator) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text.trim());
        if (numbers != null) {
            for (String number : numbers) {
                if (TextUtils.isEmpty(number)) continue;
                if (sb.length() > 0) sb.append(separator);
                sb.append(number.trim());
            }
        }
        return sb.toString();
    }

    public static String joinNames(String text, List<String> numbers, String separator) {
        return joinNumbers(text, numbers, separator);
    }

    private static String lookup(Context context, String number, String column) {
        if (TextUtils.isEmpty(number) || !PermissionUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static List<String> split(String text, String separator) {
        List<String> parts = new ArrayList<>();
        if (text == null) return parts;
        for (String part : text.split(Pattern.quote(separator))) {
            if (part.trim().length() > 0) parts.add(part.trim());
        }
        return parts;
    }
}

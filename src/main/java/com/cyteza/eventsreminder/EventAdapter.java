/*
 * Binds each reminder row of a cursor to a list item. It shows the title, the body and the date
 * part of the stored date-time, and it fills a colour swatch from the stored colour value. It
 * picks an icon by building a drawable field name from the stored image number. It marks the date
 * as upcoming or past with an icon, a text colour and a tooltip shown on tap. The static fields
 * datePart and id carry each row's parsed date and drawable id between steps of the same bindView
 * call, so a failed parse or lookup leaves the previous row's value in place.
 */
package com.cyteza.eventsreminder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An adapter that binds each reminder row of the cursor to the event list item views.
 */
public class EventAdapter extends SimpleCursorAdapter {
    /**
     * Kept from the constructor; bindView uses the context it is passed instead.
     */
    private Context mContext;
    private int mLayout;
    /**
     * Drawable resource id resolved by reflection for the current row; it is static, so every
     * adapter instance shares it.
     */
    private static int id;
    private static String datePart = null;

    /**
     * Passes from and to on to SimpleCursorAdapter. Because bindView is overridden without calling
     * super, that column-to-view mapping does not fill the rows; bindView fills every view itself.
     */
    public EventAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {

        super(context, layout, c, from, to);
        mContext = context;
        mLayout = layout;
    }

    /**
     * Parses only a yyyy-MM-dd prefix, which gives midnight at the start of that day in the
     * default time zone, and returns true only if the current moment is before it. So an event
     * dated today, even at 18:00, returns false, because now is already past today's midnight. A
     * string that does not start with that pattern throws ParseException to the caller.
     */
    public static boolean isValidDate(String pDateString) throws ParseException {

        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(pDateString);

        return new Date().before(date);
    }

    @SuppressLint("NewApi")
    @Override
    public void bindView(View v, Context context, Cursor c) {
        String title = c.getString(c.getColumnIndex("title"));
        String descrip = c.getString(c.getColumnIndex("body"));
        String datetime = c.getString(c.getColumnIndex("reminder_date_time"));
        // The image value is a number that becomes part of a drawable field name, and the colour
        // value is a packed colour int.
        final int image_id = c.getInt(c.getColumnIndex("_id_image"));
        int color_id = c.getInt(c.getColumnIndex("_id_color"));

        TextView title_text = (TextView) v.findViewById(R.id.event_title);
        TextView descrip_text = (TextView) v.findViewById(R.id.event_description);
        TextView date_text = (TextView) v.findViewById(R.id.event_date);
        CircleImageView im = (CircleImageView) v.findViewById(R.id.profile_image);
        final TextView color_value = (TextView) v.findViewById(R.id.event_color);

        //The Date Converter //yyyy-MM-dd kk:mm:ss
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        // The stored value must match yyyy-MM-dd kk:mm:ss. Only its date part is shown and
        // checked. On a parse failure datePart is left unchanged.
        try {
            // kk is the 1-24 hour field of SimpleDateFormat.
            Date date = format.parse(datetime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            datePart = sdf.format(date); //Date part only
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        Field field = null;
        try {
            // Builds the field name from the image number: an image_id of 3 looks up
            // R.drawable.ic_3. A missing field is only logged.
            field = R.drawable.class.getDeclaredField("ic_" + image_id);
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }

        try {
            // The field is a static resource constant, so the object argument is ignored and the
            // int read is the drawable's resource id.
            id = field.getInt(this);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }

        try {
            // Both date checks read the same datePart, so the icon and the text colour always
            // agree.
            if (isValidDate(datePart)) {
                date_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_valid_small, 0, 0, 0);
            } else {
                date_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_small, 0, 0, 0);
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // The stored value is used as the colour itself, not as a colour resource id.
        color_value.setBackgroundColor(color_id);

        try {
            if (isValidDate(datePart)) {
                // Context.getColor(int) exists from API 23, so on older versions the date text
                // keeps whatever colour it already had.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    date_text.setTextColor(context.getColor(R.color.date_green));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    date_text.setTextColor(context.getColor(R.color.date_red));
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The date of this row, kept for its tooltip
        final String rowDate = datePart;
        // datePart is static and each later bindView overwrites it, so the listener reads rowDate.
        // Views are recycled, which is why the listener is set again on every bind.
        date_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (isValidDate(rowDate)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A new tooltip is built on each tap and anchored to the tapped date
                            // view; below API 23 no tooltip is shown.
                            new SimpleTooltip.Builder(context)
                                    .anchorView(v)
                                    .text(rowDate + " is coming")
                                    .gravity(
                                            Gravity.START)
                                    .backgroundColor(
                                            context.getColor(
                                                    R.color.green)
                                    )
                                    .animated(true)
                                    .transparentOverlay(false)
                                    .build()
                                    .show();
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            new SimpleTooltip.Builder(context)
                                    .anchorView(v)
                                    .text(rowDate + " is expired!")
                                    .gravity(
                                            Gravity.START)
                                    .backgroundColor(
                                            context.getColor(
                                                    R.color.bar_color)
                                    )

                                    .animated(true)
                                    .transparentOverlay(false)
                                    .build()
                                    .show();
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        /**
         * Next set the title, body, date and image of the row
         */
        if (title_text != null) {
            title_text.setText(title);
        }

        if (descrip_text != null) {
            descrip_text.setText(descrip);
        }

        if (date_text != null) {
            // Shows only the date part; after a parse failure this is whatever datePart held
            // before.
            date_text.setText(datePart);
        }

        if (im != null) {
            im.setImageResource(id);
        }
    }

}

/*
 * Runs content resolver queries off the main thread through AsyncQueryHandler on the given
 * resolver, and overrides none of its callbacks.
 */
package app.badge.query;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import com.onesignal.shortcutbadger.impl.SonyHomeBadger;

public class BadgeQueryHandler extends AsyncQueryHandler {
    public BadgeQueryHandler(SonyHomeBadger sonyHomeBadger, ContentResolver cr) {
        super(cr);
    }
}

/*
 * Maps each wallpaper effect to the integer Config stores and to a display-name string resource;
 * the declared order also sets the order in which the wallpaper steps through effects.
 */
package com.quanotra.baselivewallpaper.model;

import android.content.Context;

import com.quanotra.baselivewallpaper.Config;
import com.quanotra.baselivewallpaper.R;

/**
 * The effects the wallpaper draws with, numbered by their schema as Config stores them.
 */
public enum KindEffect {
    ZOOM(0, R.string.effect_zoom),
    FIREFLIES(Config.FIREFLY_EFFECT, R.string.effect_fireflies),
    PANNING(Config.PANNING_EFFECT, R.string.effect_panning);

    private final int mSchema;
    private final int mNameRes;

    KindEffect(int schema, int nameRes) {
        mSchema = schema;
        mNameRes = nameRes;
    }

    public int getSchema() {
        return mSchema;
    }

    /**
     * The effect stored under this schema; ZOOM, the default, for any other number.
     */
    public static KindEffect fromSchema(int schema) {
        // Linear search in declared order, so the first constant with a matching schema wins;
        // fromSchema(99), for example, matches none and falls through to ZOOM.
        for (KindEffect effect : values()) {
            if (effect.mSchema == schema) {
                return effect;
            }
        }
        return ZOOM;
    }

    public static String getEffectName(Context c, int schema) {
        return c.getString(fromSchema(schema).mNameRes);
    }
}

/*
 * An AppGlideModule subclass with an empty body: it adds no options or registrations of its own.
 */
package com.norvador.kkstudent.utils;

import com.bumptech.glide.module.AppGlideModule;

public final class AppGlideConfigModule
        extends AppGlideModule {
}

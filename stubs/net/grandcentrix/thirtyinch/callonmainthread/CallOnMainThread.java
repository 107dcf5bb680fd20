// Stand-in for ThirtyInch (net.grandcentrix.thirtyinch, not served by any registry): not the real
// library; marks view methods that must run on the main thread (TiPresenter.sendToView runs every
// view action there).
package net.grandcentrix.thirtyinch.callonmainthread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CallOnMainThread {
}

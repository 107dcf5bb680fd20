// Stand-in for ThirtyInch (net.grandcentrix.thirtyinch, not served by any registry): not the real
// library; an action a presenter runs against its attached view.
package net.grandcentrix.thirtyinch;

public interface ViewAction<V extends TiView> {
    void call(V view);
}

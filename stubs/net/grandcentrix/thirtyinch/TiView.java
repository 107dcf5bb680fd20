// Stand-in for ThirtyInch (net.grandcentrix.thirtyinch, not served by any registry): not the real
// library; the marker type of a view that a TiPresenter can be attached to.
package net.grandcentrix.thirtyinch;

public interface TiView {
}

package com.ralrero.lib.data;

public class Rect2 
{
    public float left;				// The X value of the rectangle's upper-left corner.
    public float top;				// The Y value of the rectangle's upper-left corner.
    public float bottom;			// The Y value of the rectangle's lower-right corner.
    public float right;				// The X value of the rectangle's lower-right corner.

    public Rect2()
    {
        bottom = 0;
        right = 0;
        top = 0;
        left = 0;
    }

    /**
     * Argument order is left, top, right, bottom, which is not the order the fields are declared
     * in.
     */
    public Rect2( float l, float t, float r, float b )
    {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    /**
     * Makes a zero-size rectangle at one point: (3, 5) gives left = right = 3 and top = bottom =
     * 5.
     */
    public Rect2( float l, float t )
    {
        this( l, t, l, t );
    }
}

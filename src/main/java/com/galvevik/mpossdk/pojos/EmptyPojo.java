package com.galvevik.mpossdk.pojos;

/**
 * This is an empty POJO that maps nothing.
 * */
public class EmptyPojo {
}

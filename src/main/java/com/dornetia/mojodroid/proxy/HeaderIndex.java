/*
 * Plain holder of an int array, ten slots long at first, and an int count; it has no methods.
 */
package com.dornetia.mojodroid.proxy;

class HeaderIndex {

    int[] positions = new int[10];
    int count;
}

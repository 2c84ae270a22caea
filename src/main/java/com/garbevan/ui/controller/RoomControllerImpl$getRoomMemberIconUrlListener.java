/*
 * Declares a package-private callback whose single method signals completion without passing any
 * result.
 */
package com.garbevan.ui.controller;

interface RoomControllerImpl$getRoomMemberIconUrlListener
{
    void onComplete();
}

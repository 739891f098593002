/*
 * Plain data holder for an invitation to a home, with the sender's name, the home and an expiry
 * value.
 */
package me.zallalio.over9000homes;

public class Invite {
    String sender;
    Home home;
    Long expires;
}

// Stand-in for the live-video SDK (its maker's media servers can't be had here): a stream's
// quality report, which this stand-in never sends.
package com.cc.live.sdk;

public class CCStreamStatus {
}

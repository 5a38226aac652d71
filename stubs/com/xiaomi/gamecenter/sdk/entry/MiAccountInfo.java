/* Stand-in for the game-center SDK's account: the app reads none of its members. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}

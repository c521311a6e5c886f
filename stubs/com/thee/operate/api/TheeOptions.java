/*
 * Stand-in for the channel SDK (sign-in and billing), which cannot be had in this build. Only the
 * members that the plug-in calls, plus what a run uses to choose its account or mark payments paid.
 */
package com.thee.operate.api;

import android.content.Context;

public class TheeOptions {

    final String gameId;

    private TheeOptions(String gameId) {
        this.gameId = gameId;
    }

    public static class Builder {

        private String gameId;

        public Builder(Context context) {
        }

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder compatNotch(boolean compatNotch) {
            return this;
        }

        public TheeOptions build() {
            return new TheeOptions(gameId);
        }
    }
}

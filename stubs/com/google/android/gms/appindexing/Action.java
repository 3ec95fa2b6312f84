// Stand-in for Google app indexing: what the user does with a Thing (no index here keeps it).
package com.google.android.gms.appindexing;

public class Action {

	public static class Builder {

		public Builder(String type) {
		}

		public Builder setObject(Thing object) {
			return this;
		}

		public Builder setActionStatus(String actionStatus) {
			return this;
		}

		public Action build() {
			return new Action();
		}
	}
}

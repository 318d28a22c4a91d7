package app.logs.util;

/** The User-Agent of an upload: "library/version (application/version; platform)". */
public class UserAgent {
    public final String text;

    public UserAgent(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static class UserAgentBuilder {
        public final String libraryName;
        public final String libraryVersion;
        public String applicationName;
        public String applicationVersion;
        public String platform;

        public UserAgentBuilder(String libraryName, String libraryVersion) {
            this.libraryName = libraryName;
            this.libraryVersion = libraryVersion;
        }

        public UserAgentBuilder setApplicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public UserAgentBuilder setApplicationVersion(String applicationVersion) {
            this.applicationVersion = applicationVersion;
            return this;
        }

        public UserAgentBuilder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public UserAgent build() {
            return new UserAgent(libraryName + "/" + libraryVersion + " (" + applicationName + "/"
                    + applicationVersion + "; " + platform + ")");
        }
    }
}

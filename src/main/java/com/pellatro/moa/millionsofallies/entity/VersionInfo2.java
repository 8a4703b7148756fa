/*
 * Gson model of the app-info answer, nested as data.version, data.module and data.user.
 * version.code decides whether an update exists, and version.data then carries its name, content
 * and download url, which UpdateManager shows in its dialog. The module flags are read as plain
 * ints, and the user's accumulative addition is a string.
 */
package com.pellatro.moa.millionsofallies.entity;

/**
 * Answer of CommonWeb.GET_APP_INFO; version.code 0 means a newer version is in version.data.
 */
public class VersionInfo2 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private VersionBean version;
        private ModuleBean module;
        private UserBean user;

        public VersionBean getVersion() {
            return version;
        }

        public ModuleBean getModule() {
            return module;
        }

        public UserBean getUser() {
            return user;
        }

        public static class VersionBean {
            private int code;
            private VersionData data;

            public int getCode() {
                return code;
            }

            public VersionData getData() {
                return data;
            }

            /**
             * Read by UpdateManager: name goes into the dialog title, content into its message,
             * and url to the browser.
             */
            public static class VersionData {
                private String name;
                private String content;
                private String url;

                public String getName() {
                    return name;
                }

                public String getContent() {
                    return content;
                }

                public String getUrl() {
                    return url;
                }
            }
        }

        public static class ModuleBean {
            private int popup;
            private int is_game_plug;

            public int getPopup() {
                return popup;
            }

            public int getIs_game_plug() {
                return is_game_plug;
            }
        }

        public static class UserBean {
            /**
             * Kept as a string as sent, so a caller that needs a number must parse it.
             */
            private String accumulative_addition;

            public String getAccumulative_addition() {
                return accumulative_addition;
            }
        }
    }
}

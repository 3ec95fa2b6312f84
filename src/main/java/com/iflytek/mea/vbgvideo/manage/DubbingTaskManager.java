package com.iflytek.mea.vbgvideo.manage;

public class DubbingTaskManager {

    private static String TAG = "DubbingDownloadManager";

    public static class DubbingTask {
       private String name;
       private String url;
       private String localPath;

        @Override
        public boolean equals(Object o) {
            try {
                // Equal only when localPath, url and name all match. A null or non-DubbingTask
                // argument, or a null field on the argument, throws inside the try and yields
                // false.
                if(((DubbingTask)o).getLocalPath().equals(localPath)&&((DubbingTask)o).getUrl().equals(url)&&((DubbingTask)o).getName().equals(name)){
                    return true;
                }else{
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        public DubbingTask() {
        }

        public DubbingTask(String name, String url, String localPath) {
            this.name = name;
            this.url = url;
            this.localPath = localPath;
        }

        public String getUrl() {
            return url;
        }

        public  String getLocalPath() {
            return localPath;
        }

        public String getName() {
            return name;
        }

    }



}

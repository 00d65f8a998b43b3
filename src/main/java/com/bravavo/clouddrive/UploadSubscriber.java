package com.bravavo.clouddrive;

import b.h_2;

import com.c.a.ai;
import com.c.a.bj;
import com.bravavo.clouddrive.transfer.TransferProgress;

import java.io.File;

import org.json.JSONObject;

final class UploadSubscriber implements b.b_2<TransferProgress>{
    final File file;
    final ai client;
    final String folder;
    final String fileName;

    UploadSubscriber(File file, ai client, String folder, String fileName) {
        this.file = file;
        this.client = client;
        this.folder = folder;
        this.fileName = fileName;
    }

    @Override
    public void a(h_2<? super TransferProgress> subscriber) {

        try {
            // Checked first, so a missing file fails through subscriber.a without reaching the
            // client.
            if (!file.exists()){
                throw new Exception("File not Exist");
            }
            JSONObject resultObject = client.a(folder, fileName, file, bj.Overwrite).a();
            // The client result is only printed; nothing from it reaches the subscriber.
            System.out.println(resultObject);
            subscriber.b_();
        }catch (Exception e){
            subscriber.a(e);
        }
    }
}

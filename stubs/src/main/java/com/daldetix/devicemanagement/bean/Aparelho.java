/*
 * Stand-in for the device management library's device bean (not served by any registry): one row
 * of the "aparelho" table, read by column name.
 */
package com.daldetix.devicemanagement.bean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class Aparelho {

    private final Map<String, Object> columns = new HashMap<String, Object>();

    public Aparelho(ResultSet row) throws SQLException {
        for (int i = 1; i <= row.getMetaData().getColumnCount(); i++) {
            columns.put(row.getMetaData().getColumnLabel(i).toLowerCase(), row.getObject(i));
        }
    }

    private String text(String column) {
        return (String) columns.get(column);
    }

    private Integer number(String column) {
        return (Integer) columns.get(column);
    }

    private boolean flag(String column) {
        return Boolean.TRUE.equals(columns.get(column));
    }

    public String getUserAgent() { return text("user_agent"); }
    public String getFabricante() { return text("fabricante"); }
    public String getModelo() { return text("modelo"); }
    public int getLarguraBrowser() { return number("largura_browser"); }
    public int getAlturaBrowser() { return number("altura_browser"); }

    public TipoInterface getTipoInterface() {
        return text("nome_interface") == null ? null : new TipoInterface(text("nome_interface"));
    }

    public boolean isSuportaVideo3GPP() { return flag("suporta_video_3gpp"); }
    public boolean isSuportaVideoQCIF() { return flag("suporta_video_qcif"); }
    public boolean isSuportaVideoQVGA() { return flag("suporta_video_qvga"); }
    public boolean isSuportaVideoSQCIF() { return flag("suporta_video_sqcif"); }
    public boolean isSuportaVideoMPEG4() { return flag("suporta_video_mpeg4"); }
    public boolean isSuportaSomPolifonico() { return flag("suporta_som_polifonico"); }
    public boolean isSuportaSomPolifonicoSPMIDI() { return flag("suporta_som_polifonico_spmidi"); }
    public boolean isSuportaSomMP3() { return flag("suporta_som_mp3"); }
    public boolean isSuportaSomAMR() { return flag("suporta_som_amr"); }
    public boolean isSuportaSomMonofonico() { return flag("suporta_som_monofonico"); }
    public boolean isMediaAutoPlay() { return flag("media_auto_play"); }
    public boolean isSuportaImagemAnimada() { return flag("suporta_imagem_animada"); }
    public boolean isSuportaVideo() { return flag("suporta_video"); }
    public boolean isSuportaWallpaper() { return flag("suporta_wallpaper"); }
    public boolean isSuportaWAP() { return flag("suporta_wap"); }
    public boolean isSuportaMMS() { return flag("suporta_mms"); }

    public Integer getTamanhoMaxDownloadVideo() { return number("tamanho_max_download_video"); }
    public Integer getTamanhoMaximoDownloadImagem() { return number("tamanho_maximo_download_imagem"); }
    public Integer getTamanhoMaximoDownloadSom() { return number("tamanho_maximo_download_som"); }
}

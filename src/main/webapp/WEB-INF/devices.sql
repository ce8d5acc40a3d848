-- Device table of the DeviceManager stand-in, loaded into an embedded database by its local mode.
CREATE TABLE aparelho (
	user_agent VARCHAR(512) PRIMARY KEY,
	fabricante VARCHAR(64),
	modelo VARCHAR(64),
	largura_browser INT,
	altura_browser INT,
	nome_interface VARCHAR(32),
	suporta_video_3gpp BOOLEAN DEFAULT FALSE,
	suporta_video_qcif BOOLEAN DEFAULT FALSE,
	suporta_video_qvga BOOLEAN DEFAULT FALSE,
	suporta_video_sqcif BOOLEAN DEFAULT FALSE,
	suporta_video_mpeg4 BOOLEAN DEFAULT FALSE,
	suporta_som_polifonico BOOLEAN DEFAULT FALSE,
	suporta_som_polifonico_spmidi BOOLEAN DEFAULT FALSE,
	suporta_som_mp3 BOOLEAN DEFAULT FALSE,
	suporta_som_amr BOOLEAN DEFAULT FALSE,
	suporta_som_monofonico BOOLEAN DEFAULT FALSE,
	media_auto_play BOOLEAN DEFAULT FALSE,
	suporta_imagem_animada BOOLEAN DEFAULT FALSE,
	suporta_video BOOLEAN DEFAULT FALSE,
	suporta_wallpaper BOOLEAN DEFAULT FALSE,
	suporta_wap BOOLEAN DEFAULT FALSE,
	suporta_mms BOOLEAN DEFAULT FALSE,
	tamanho_max_download_video INT,
	tamanho_maximo_download_imagem INT,
	tamanho_maximo_download_som INT
);

INSERT INTO aparelho (user_agent, fabricante, modelo, largura_browser, altura_browser, nome_interface,
	suporta_video_3gpp, suporta_som_mp3, suporta_wap, suporta_mms, tamanho_maximo_download_imagem)
VALUES ('MOT-V3/0E.40.3CR MIB/2.2.1 Profile/MIDP-2.0 Configuration/CLDC-1.1', 'Motorola', 'V3', 176, 220, 'XHTML Power',
	TRUE, TRUE, TRUE, TRUE, 100000);

INSERT INTO aparelho (user_agent, fabricante, modelo, largura_browser, altura_browser, nome_interface, suporta_wap)
VALUES ('SIE-C65/16 UP.Browser/7.0.0.1.c.3 (GUI) MMP/2.0 Profile/MIDP-2.0 Configuration/CLDC-1.1', 'Siemens', 'C65', 130, 130, 'WML Basica', TRUE);

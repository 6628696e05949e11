package com.renlavex.novelcoverdesigner.engine;

/**
 * @description: 7zip 常用的命令
 */
public class P7ZipCommand {

    /**
     * 使用给定的配置解压文件
     *
     * @param zipPath   压缩文件的路径和名字
     * @param unzipPath 解压文件的路径
     * @return 7z命令
     */
    public static String getExtractCmd(String zipPath, String unzipPath) {
        // Paths are wrapped in single quotes, so they must not contain one. -aoa overwrites
        // existing files without asking.
        return String.format("7z x '%s' '-o%s' -aoa", zipPath, unzipPath);
    }


    /**
     * 使用提供的配置数据、压缩文件
     *
     * @param inputPath 输入的文件路径
     * @param zipPath   压缩文件的路径和名字
     * @param type      压缩格式
     * @return 7z命令
     */
    public static String getCompressCmd(String inputPath, String zipPath, String type) {
        return String.format("7z a -t%s '%s' '%s'", type, zipPath, inputPath);
    }
}

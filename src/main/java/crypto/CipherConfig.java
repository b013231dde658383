package crypto;

/** Cipher settings for CipherHelper. DEFAULT and SYMMETRIC name the same cipher: both read the same stored values. */
public final class CipherConfig {
    public static final CipherConfig DEFAULT = new CipherConfig("AES/GCM/NoPadding", 12, 128);
    public static final CipherConfig SYMMETRIC = DEFAULT;

    final String transformation;
    final int ivLength;
    final int tagBits;

    private CipherConfig(String transformation, int ivLength, int tagBits) {
        this.transformation = transformation;
        this.ivLength = ivLength;
        this.tagBits = tagBits;
    }
}

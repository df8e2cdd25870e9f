package seps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Every setting of the program, kept in one record of the "settings" record store. The fields
 * are written and read back in the same order.
 */
public final class Settings {
	/**
	 * Renaming the store starts every user from the defaults, because init then finds no record.
	 */
	private static final String STORE_NAME = "settings";

	public static int language = 0;
	public static String themeName = "default";
	public static boolean showSettingsForm = true;
	public static boolean accelerometer = false;
	public static boolean multimediaApi = true;
	public static boolean reverseScroll = false;
	public static String lyricsFolder = "e/lyrics/";
	public static int alarmHour = 0;
	public static int alarmMinute = 0;
	public static boolean sleepEnabled = false;
	public static boolean closePlayerOnExit = false;
	public static boolean autoPlay = false;
	public static int effectIndex = 0;
	public static int pickedColor = 0;
	// 0 means no colour was kept from the skin picker; the palette's pixels are opaque.
	public static int savedColor = 0;
	public static boolean animatedBackground = false;
	public static boolean showLyrics = true;
	public static boolean backlightOn = false;
	public static int sensitivity = 5;
	public static boolean scrobblingEnabled = false;
	public static String lastScrobbled = "";
	public static String username = "";
	public static String passwordRaw = "";
	public static String passwordHash = "";
	public static int vibrationMs = 50;
	public static boolean flashBacklight = false;

	/**
	 * Loads the stored settings. When nothing is stored yet, or the record cannot be read, the
	 * defaults above stay. The sleep timer is not stored: it belongs to the run in which it was
	 * set, and is off at every start.
	 */
	public static void init() {
		sleepEnabled = false;
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
			try {
				// save only ever adds one record, and the first record added to a store gets id 1.
				if (rs.getNumRecords() > 0) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
					// The reads must follow save's write order exactly. A shorter record throws
					// EOFException part-way: the fields read so far keep their loaded values and
					// the rest keep what they had.
					language = in.readInt();
					themeName = in.readUTF();
					showSettingsForm = in.readBoolean();
					accelerometer = in.readBoolean();
					multimediaApi = in.readBoolean();
					reverseScroll = in.readBoolean();
					lyricsFolder = in.readUTF();
					alarmHour = in.readInt();
					alarmMinute = in.readInt();
					closePlayerOnExit = in.readBoolean();
					autoPlay = in.readBoolean();
					effectIndex = in.readInt();
					pickedColor = in.readInt();
					savedColor = in.readInt();
					animatedBackground = in.readBoolean();
					showLyrics = in.readBoolean();
					backlightOn = in.readBoolean();
					sensitivity = in.readInt();
					scrobblingEnabled = in.readBoolean();
					lastScrobbled = in.readUTF();
					username = in.readUTF();
					passwordRaw = in.readUTF();
					passwordHash = in.readUTF();
					vibrationMs = in.readInt();
					flashBacklight = in.readBoolean();
				}
			} finally {
				// Runs whether or not reading failed, so the store is never left open.
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			// A failure is only printed. The caller can't tell loaded settings from defaults.
			e.printStackTrace();
		}
	}

	/**
	 * Writes every field except sleepEnabled, in init's read order. The first save adds record 1
	 * and later saves overwrite it. A string longer than 65535 encoded bytes makes writeUTF throw,
	 * and then nothing is stored.
	 */
	public static void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(language);
			out.writeUTF(themeName);
			out.writeBoolean(showSettingsForm);
			out.writeBoolean(accelerometer);
			out.writeBoolean(multimediaApi);
			out.writeBoolean(reverseScroll);
			out.writeUTF(lyricsFolder);
			out.writeInt(alarmHour);
			out.writeInt(alarmMinute);
			out.writeBoolean(closePlayerOnExit);
			out.writeBoolean(autoPlay);
			out.writeInt(effectIndex);
			out.writeInt(pickedColor);
			out.writeInt(savedColor);
			out.writeBoolean(animatedBackground);
			out.writeBoolean(showLyrics);
			out.writeBoolean(backlightOn);
			out.writeInt(sensitivity);
			out.writeBoolean(scrobblingEnabled);
			out.writeUTF(lastScrobbled);
			out.writeUTF(username);
			out.writeUTF(passwordRaw);
			out.writeUTF(passwordHash);
			out.writeInt(vibrationMs);
			out.writeBoolean(flashBacklight);
			// The whole record is built before the store is opened, so a failed write leaves the
			// old record as it was.
			byte[] data = bytes.toByteArray();

			RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
			try {
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, data, 0, data.length);
				} else {
					rs.addRecord(data, 0, data.length);
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Holds the user-interface labels for one language: code 0 gives English and any other value gives
 * Russian. The fields are package-private and other screens read them directly, for example
 * AboutCanvas for its title and SettingsForm for its title and choices. okLabel, servicesName and
 * apiSuffix are the same in both languages.
 */
package seps;

public final class LocalStrings {
	String backLabel;
	String exitLabel;
	String okLabel;
	
	String aboutLabel;

	String sleepModeLabel;
	String optionsLabel;
	String minimizeLabel;
	
	String sensitivityLabel;
	String folderLabel;
	String vibrationLabel;
	String skinLabel;
	String visualizationLabel;
	String backlightLabel;
	String launchPlayerLabel;
	String closePlayerLabel;
	String flashBacklightLabel;
	String sleepTimeLabel;
	String accelerometerLabel;
	
	/**
	 * SettingsForm joins these two to make its second option label, and it adds apiSuffix to
	 * optionsLabel for its title.
	 */
	String servicesName = "MultimediaServices";
	String apiSuffix = " API";

	String scrobblingLabel;
	String listForwardLabel;
	String loginLabel;
	String passwordLabel;
	
	public LocalStrings(int language) {
		okLabel = "Ok";
		
		// The code follows the index order of SettingsForm's language choice, where English is 0
		// and Russian is 1.
		if (language == 0) {
			// english
			backLabel = "Back";
			accelerometerLabel = "Accelerometer";
			sleepModeLabel = "Sleep Mode";
			visualizationLabel = "Visualization";
			skinLabel = "Skin";
			optionsLabel = "Options";
			aboutLabel = "About";
			minimizeLabel = "Minimize";
			exitLabel = "Exit";
			sleepTimeLabel = "Time to turn off (in minutes):";
			sensitivityLabel = "Sensetivity to switch:";
			folderLabel = "Folder with the text:";
			vibrationLabel = "Vibration switch (in ms):";
			backlightLabel = "Backlight";
			launchPlayerLabel = "Launch player when program start";
			closePlayerLabel = "Close player when program exit";
			flashBacklightLabel = "Flash backlight";
			listForwardLabel = "List Forward";
			scrobblingLabel = "LastFM scrobbling";
			loginLabel = "Login LastFM";
			passwordLabel = "Password";
		} else {
			// russian
			backLabel = "Назад";
			exitLabel = "Выход";
			accelerometerLabel = "Акселерометр";
			aboutLabel = "О программе";
			sleepModeLabel = "Спящий режим";
			optionsLabel = "Настройки";
			minimizeLabel = "Свернуть";
			sensitivityLabel = "Чувствительность к переключению:";
			folderLabel = "Папка с текстами:";
			vibrationLabel = "Вибрация при переключении (в мс):";
			skinLabel = "Скин";
			visualizationLabel = "Визуализации";
			backlightLabel = "Постоянная подсветка";
			launchPlayerLabel = "Запускать плеер при старте программы";
			closePlayerLabel = "Закрывать плеер при выходе из программы";
			flashBacklightLabel = "Мигание подсветкой";
			scrobblingLabel = "LastFM скробблинг";
			sleepTimeLabel = "Врямя до выключения (в минутах):";
			listForwardLabel = "Листать вперед";
			loginLabel = "Логин LastFM";
			passwordLabel = "Пароль";
		}
	}
}

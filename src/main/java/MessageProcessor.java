/*
 * Consumes server text lines from a shared queue and turns each one into changes on the chat
 * canvas: dialogs, notifications, contact status, group lists, room membership, room text and
 * images. Each run() call takes at most one line from the head of the queue and checks it against
 * fixed prefixes. Most prefixes look up a parser in a registry keyed by message class, and the
 * parsed object drives the canvas updates. Room text goes through showMessage, which appends
 * word-wrapped lines to an existing room or creates the room first. The queue Vector is also the
 * lock and wait/notify monitor shared with whatever code fills it.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

final class MessageProcessor implements Runnable

{
	/**
	 * Shared with the producer of lines; run() removes from index 0 and notifyAll()s so a producer
	 * waiting for space can continue.
	 */
	private final Vector queue;
	/**
	 * Holds the line being handled during one run() call and is set back to null at the end of
	 * every call.
	 */
	private String currentLine;
	/**
	 * Reused for whichever parser the current branch looked up; several branches null it
	 * afterwards.
	 */
	private MessageParser parser;
	private HandlerRegistry registry;
	private String target;
	private String text;
	private GroupMessage groupMessage;
	private BuzzMessage buzzMessage;
	private StatusMessage statusMessage;
	private SessionMessage sessionMessage;
	private GroupListMessage groupListMessage;
	private OwnerStatusMessage ownerMessage;
	private AnnounceMessage announceMessage;
	/**
	 * The same Vector instance is handed to the canvas after every accepted group list, and this
	 * class only ever appends to it.
	 */
	private Vector pendingGroups;
	private final ChatCanvas canvas;
	
	/**
	 * Builds the parser registry once per processor; run() later looks parsers up with exactly the
	 * same Class values.
	 */
	public MessageProcessor(ChatCanvas canvas, Vector messageQueue) {
		this.canvas = canvas;
		this.currentLine = null;
		this.pendingGroups = new Vector();
		this.queue = messageQueue;
		
		// parsers are keyed by the message class they produce
		this.registry = new HandlerRegistry();
		// Each Class is loaded by name only on first use and cached in a static ChatCanvas field,
		// so the registration here and the lookup in run() resolve to the same key.
		this.registry.register(ChatCanvas.groupMessageClass != null ? ChatCanvas.groupMessageClass : (ChatCanvas.groupMessageClass = ChatCanvas.loadClass("GroupMessage")), new GroupMessageParser());
		this.registry.register(ChatCanvas.buzzMessageClass != null ? ChatCanvas.buzzMessageClass : (ChatCanvas.buzzMessageClass = ChatCanvas.loadClass("BuzzMessage")), new BuzzParser());
		this.registry.register(ChatCanvas.statusMessageClass != null ? ChatCanvas.statusMessageClass : (ChatCanvas.statusMessageClass = ChatCanvas.loadClass("StatusMessage")), new StatusParser());
		this.registry.register(ChatCanvas.sessionMessageClass != null ? ChatCanvas.sessionMessageClass : (ChatCanvas.sessionMessageClass = ChatCanvas.loadClass("SessionMessage")), new SessionParser());
		this.registry.register(ChatCanvas.announceMessageClass != null ? ChatCanvas.announceMessageClass : (ChatCanvas.announceMessageClass = ChatCanvas.loadClass("AnnounceMessage")), new PrefixedParser());

		this.registry.register(ChatCanvas.groupListMessageClass != null ? ChatCanvas.groupListMessageClass : (ChatCanvas.groupListMessageClass = ChatCanvas.loadClass("GroupListMessage")), new GroupListParser());
		this.registry.register(ChatCanvas.ownerMessageClass != null ? ChatCanvas.ownerMessageClass : (ChatCanvas.ownerMessageClass = ChatCanvas.loadClass("OwnerStatusMessage")), new OwnerParser());
		this.registry.register(ChatCanvas.tokenClass != null ? ChatCanvas.tokenClass : (ChatCanvas.tokenClass = ChatCanvas.loadClass("Token")), new TokenParser());

		this.registry.register(ChatCanvas.inviteMessageClass != null ? ChatCanvas.inviteMessageClass : (ChatCanvas.inviteMessageClass = ChatCanvas.loadClass("InviteMessage")), new InviteParser());
		this.registry.register(ChatCanvas.kickMessageClass != null ? ChatCanvas.kickMessageClass : (ChatCanvas.kickMessageClass = ChatCanvas.loadClass("KickMessage")), new KickParser());
		this.registry.register(ChatCanvas.nameMessageClass != null ? ChatCanvas.nameMessageClass : (ChatCanvas.nameMessageClass = ChatCanvas.loadClass("NameNoticeMessage")), new NameParser());
		this.registry.register(ChatCanvas.partMessageClass != null ? ChatCanvas.partMessageClass : (ChatCanvas.partMessageClass = ChatCanvas.loadClass("PartMessage")), new PartParser());
		this.registry.register(ChatCanvas.publicMessageClass != null ? ChatCanvas.publicMessageClass : (ChatCanvas.publicMessageClass = ChatCanvas.loadClass("PublicMessage")), new PublicParser());
		this.registry.register(ChatCanvas.accountsMessageClass != null ? ChatCanvas.accountsMessageClass : (ChatCanvas.accountsMessageClass = ChatCanvas.loadClass("Credentials")), new AccountsParser());
	}

	/**
	 * Reads two hex digits per output byte: the first digit shifted left 4 OR the second. An odd
	 * trailing character is ignored, because the byte count is length / 2 rounded down.
	 */
	private byte[] hexToBytes(String hex) {
		char[] chars = hex.toCharArray();
		byte[] bytes = new byte[chars.length / 2];

		int value;
		for (int i = 0; i < bytes.length; i++) {
			value = (Character.digit(chars[(i << 1)], 16) << 4) | Character.digit(chars[((i << 1) + 1)], 16);

			// Maps 128..255 into the signed byte range, for example "ff" gives 255 and then -1,
			// the same value the byte cast would produce.
			if (value > 127) {
				value -= 256;
			}
			bytes[i] = (byte) value;
		}
		return bytes;
	}

	/**
	 * Rebuilds an image that arrives as hex chunks spread over several comma-separated lines,
	 * collecting them in the canvas image buffer until a line marks the end.
	 */
	private void handleMediaData(String line) {
		String[] parts;
		// Lines with fewer than five comma fields are ignored, since both the kind flag at index 1
		// and the chunk at index 4 are read.
		if ((line == null) || ((parts = StringSplitter.split(line, ',')).length < 5))
			return;
		// A kind field beginning with "a" builds an entry in the avatar table keyed by field 2;
		// any other kind replaces the canvas sprite.
		if (parts[1].startsWith("a")) {
			if (parts[4].startsWith("END")) {
				// Once the table holds more than 9 images, keys that no longer have a group in the
				// canvas group table are removed before the new image is added.
				if (ChatCanvas.getAvatarImages(canvas).size() > 9) {
					Enumeration avatars = ChatCanvas.getAvatarImages(canvas).keys();
					while (avatars.hasMoreElements()) {
						String groupId = (String) avatars.nextElement();
						ChatGroup group = (ChatGroup) ChatCanvas.getGroups(canvas).get(groupId);

						if (null == group) {
							ChatCanvas.getAvatarImages(canvas).remove(groupId);
						}
					}
				}
				byte[] imageBytes = hexToBytes(ChatCanvas.getImageData(canvas));
				try {
					ChatCanvas.getAvatarImages(canvas).put(parts[2],
							Image.createImage(imageBytes, 0, imageBytes.length));

				} catch (IllegalStateException e) {

				} catch (Exception e) {
				}

				// The buffer is emptied whether or not decoding succeeded, so the next image
				// starts from no data.
				ChatCanvas.setImageData(canvas, "");
			} else {
				// Not the end marker: field 4 is another hex chunk, appended in arrival order.
				ChatCanvas.appendImageData(canvas, parts[4]);
			}
		} else if (parts[4].startsWith("END")) {
			byte[] imageBytes = hexToBytes(ChatCanvas.getImageData(canvas));
			try {
				ChatCanvas.setSprite(canvas, new Sprite(Image.createImage(imageBytes,
						0, imageBytes.length)));
			} catch (IllegalStateException e) {

			} catch (Exception e) {
			}
			ChatCanvas.setImageData(canvas, "");
		} else {
			ChatCanvas.appendImageData(canvas, parts[4]);
		}
	}

	/**
	 * Handles at most one queued line per call, so the caller must invoke it repeatedly. An
	 * InterruptedException or NullPointerException ends the call silently, after the line has
	 * already been removed from the queue.
	 */
	public final void run() {
		try {
			// Brief pause before taking the lock on every call.
			Thread.sleep(10L);
			// The lock is held for the whole handling of the line, so a producer synchronizing on
			// the queue blocks until this call finishes.
			synchronized (this.queue) {
				if (this.queue.size() > 0) {
					this.currentLine = null;
					this.currentLine = ((String) this.queue.elementAt(0));
					ChatCanvas.setReceiving(this.canvas, true);
					// The traffic counter adds the line's character count, and the label shows
					// whole kilobytes, for example a total of 2500 shows "2KB".
					int lengthReceived = this.currentLine.length();
					ChatCanvas.addBytesReceived(this.canvas, lengthReceived);
					int kb = ChatCanvas.getBytesReceived(this.canvas) / 1024;
					ChatCanvas.setTrafficText(this.canvas, "" + kb + "KB");
					// Removing before handling means a line that fails part way is not retried.
					this.queue.removeElementAt(0);
					this.queue.notifyAll();

				// When the canvas is no longer running, the line is consumed but nothing else
				// happens.
				if (!ChatCanvas.isRunning(this.canvas)) {
					return;
				}

				if (this.currentLine != null) {
					// Not part of the else-if chain below, so an "off" line is still tested
					// against every later prefix.
					if (this.currentLine.startsWith("off")) {
						ChatCanvas.setReconnecting(this.canvas, false);
						ChatCanvas.setOnline(this.canvas, false);
						ChatCanvas.setScreen(this.canvas, (byte) 6);
						ChatCanvas.setErrorShown(this.canvas, true);
						// Expects "off:" plus a numeric code, for example "off:5" gives "5" and
						// then code 5.
						String error = this.currentLine
								.substring(4, this.currentLine.length());

						try {
							int errorCode = Integer.parseInt(error.trim());

							// Codes 1 to 4 and 7 each show their own localized text and
							// disconnect. Code 5 may reconnect, code 6 depends on the login state,
							// and any other number changes no dialog text.
							switch (errorCode) {
							case 1:
								// Every localized text array is indexed by language minus one, so
								// language 1 reads element 0.
								ChatCanvas.setDialogText(
										this.canvas,
										ChatCanvas.getOfflineCode1Texts(this.canvas)[ChatCanvas
												.getLanguage(this.canvas) - 1]);
								ChatCanvas.disconnect(this.canvas);
								break;
							case 2:
								ChatCanvas.setDialogText(
										this.canvas,
										ChatCanvas.getOfflineCode2Texts(this.canvas)[ChatCanvas
												.getLanguage(this.canvas) - 1]);
								ChatCanvas.disconnect(this.canvas);
								break;
							case 3:
								ChatCanvas.setDialogText(
										this.canvas,
										ChatCanvas.getOfflineCode3Texts(this.canvas)[ChatCanvas
												.getLanguage(this.canvas) - 1]);
								ChatCanvas.disconnect(this.canvas);
								break;
							case 4:
								ChatCanvas.setDialogText(
										this.canvas,
										ChatCanvas.getOfflineCode4Texts(this.canvas)[ChatCanvas
												.getLanguage(this.canvas) - 1]);
								ChatCanvas.disconnect(this.canvas);
								break;
							case 7:
								ChatCanvas.setDialogText(
										this.canvas,
										ChatCanvas.getOfflineCode7Texts(this.canvas)[ChatCanvas
												.getLanguage(this.canvas) - 1]);
								ChatCanvas.disconnect(this.canvas);
								break;
							case 5:
								ChatCanvas.setDialogText(
										this.canvas,
										ChatCanvas.getOfflineCode5Texts(this.canvas)[ChatCanvas
												.getLanguage(this.canvas) - 1]);
								// Up to three retries: with a retry count of 0, 1 or 2 an
								// AutoLogin is started. At 3 or more the canvas disconnects.
								if (ChatCanvas.getRetryCount(this.canvas) < 3) {
									ChatCanvas.setReconnecting(this.canvas, true);
									ChatCanvas.setErrorShown(this.canvas, false);
									ChatCanvas.prepareReconnect(this.canvas);
									ChatCanvas.setLoading(this.canvas, true);
									new AutoLogin(this.canvas);
								} else {
									ChatCanvas.disconnect(this.canvas);
								}
								break;
							case 6:
								// Login state 2 shows code-6 text, or code-5 text when this is a
								// relogin, and disconnects. Any other state only flags
								// reconnecting and hides the error.
								if (ChatCanvas.getLoginState(this.canvas) == 2) {
									if (ChatCanvas.isRelogin(this.canvas) == false) {
										ChatCanvas.setDialogText(
												this.canvas,
												ChatCanvas.getOfflineCode6Texts(this.canvas)[ChatCanvas
														.getLanguage(this.canvas) - 1]);
									} else {
										ChatCanvas.setDialogText(
												this.canvas,
												ChatCanvas.getOfflineCode5Texts(this.canvas)[ChatCanvas
														.getLanguage(this.canvas) - 1]);
									}
									ChatCanvas.disconnect(this.canvas);
								} else {
									ChatCanvas.setReconnecting(this.canvas, true);
									ChatCanvas.setErrorShown(this.canvas, false);
								}
							}
							// Codes of 10 or more, such as the "off:10" queued by addGroupEntries
							// on a parse failure, set login state 2.
							if (errorCode >= 10) {
								ChatCanvas.setLoginState(this.canvas, (byte) 2);
							} else {
								if (!ChatCanvas.isRunning(this.canvas)) {
									ChatCanvas.setLoginState(this.canvas, (byte) 1);
								}
							}
						} catch (Exception e) {
							// A code that is not a number falls back to the code-5 text.
							ChatCanvas
									.setDialogText(this.canvas,
											ChatCanvas.getOfflineCode5Texts(this.canvas)[ChatCanvas
													.getLanguage(this.canvas) - 1]);
						}

					}

					// Runs the logged-on step only once per login: state 2 marks it as done.
					if (this.currentLine.equalsIgnoreCase("logon")) {
						if (ChatCanvas.getLoginState(this.canvas) != 2) {

							ChatCanvas.setLoginState(this.canvas, (byte)2);

							// The client's login count is only raised from zero to one here.
							if (ChatCanvas.getLoginCount(this.canvas) == 0) {
								ChatCanvas.getClient(this.canvas).setLoginCount(
										ChatCanvas.getLoginCount(this.canvas) + 1);
							}

							if (!ChatCanvas.isBusy(this.canvas)) {
								if (ChatCanvas.isMenuOpen(this.canvas)) {
									this.canvas.closeMenu();
								}
								ChatCanvas.setDialogVisible(this.canvas, true);
								ChatCanvas.setInputLocked(this.canvas, true);
								ChatCanvas.setScreen(this.canvas, (byte) 10);
								ChatCanvas.setDialogText(
										this.canvas,
										ChatCanvas.getLoggedOnTexts(this.canvas)[ChatCanvas
												.getLanguage(this.canvas) - 1]);
							}
						}
						// Any logon line resets the retry counter used by code 5, even when the
						// state was already 2.
						ChatCanvas.setRetryCount(this.canvas, 0);

					}

					// Opens an alert dialog on screen 11 and marks the server not ready.
					if (this.currentLine.startsWith(Protocol.SERVER_ALERT)) {
						if (ChatCanvas.isMenuOpen(this.canvas)) {
							this.canvas.closeMenu();
						}
						ChatCanvas.setDialogVisible(this.canvas, true);
						ChatCanvas.setInputLocked(this.canvas, true);
						ChatCanvas.setScreen(this.canvas, (byte) 11);

						// With three or more ':' parts, the second part splits at its first comma
						// into code and value, and the third part is the dialog text. For example
						// the parts [p, "7,abc", "Hi"] give code "7", value "abc" and text "Hi".
						String[] parts = StringSplitter.split(this.currentLine, ':');
						if (parts.length >= 3) {
							ChatCanvas.setAlertCode(
									this.canvas,
									parts[1].substring(0, parts[1].indexOf(",")));

							ChatCanvas.setAlertValue(
									this.canvas,
									parts[1].substring(
											parts[1].indexOf(",") + 1,
											parts[1].length()));

							ChatCanvas.setDialogText(this.canvas, parts[2]);
						} else {
							ChatCanvas.setDialogText(
									this.canvas,
									ChatCanvas.getServerAlertTexts(this.canvas)[ChatCanvas
											.getLanguage(this.canvas) - 1]);
						}
						ChatCanvas.setServerReady(this.canvas, false);

						// While no profile is loaded, the same profile request is sent after an
						// alert and after a ready signal.
						if (ChatCanvas.getProfile(this.canvas) == null) {
							ChatCanvas.getClient(this.canvas).sendRequest(
									"0",
									"b",
									ChatCanvas.getUserName(this.canvas));
						}
					}

					// Marks the server ready for later requests.
					if (this.currentLine.startsWith(Protocol.SERVER_READY)) {
						ChatCanvas.setServerReady(this.canvas, true);
						// Screen 10 is the logged-on dialog opened above, so a ready signal
						// dismisses it.
						if (ChatCanvas.getScreen(this.canvas) == 10) {
							ChatCanvas.setDialogVisible(this.canvas, false);
						}

						if (ChatCanvas.getProfile(this.canvas) == null) {
							ChatCanvas.getClient(this.canvas).sendRequest(
									"0",
									"b",
									ChatCanvas.getUserName(this.canvas));
						}
					}

					
					// The first prefix chain handles one-to-one messages, buzzes, contact status,
					// session messages and announcements. Only the first matching prefix is used.
					if (this.currentLine.startsWith(Protocol.GROUP_MESSAGE)) {
						this.parser = this.registry.lookup(ChatCanvas.groupMessageClass != null ? ChatCanvas.groupMessageClass : (ChatCanvas.groupMessageClass = ChatCanvas.loadClass("GroupMessage")));
						this.groupMessage = ((GroupMessage) this.parser
								.parse(this.currentLine));
						if (this.groupMessage != null) {
							this.target = this.groupMessage.getSender();
							this.text = this.groupMessage.getText();
							ChatCanvas.setIdle(this.canvas, false);
							showMessage(this.target, this.text);
						}
					} else if (this.currentLine.startsWith(Protocol.BUZZ)) {
						this.parser = this.registry.lookup(ChatCanvas.buzzMessageClass != null ? ChatCanvas.buzzMessageClass : (ChatCanvas.buzzMessageClass = ChatCanvas.loadClass("BuzzMessage")));
						this.buzzMessage = ((BuzzMessage) this.parser
								.parse(this.currentLine));
						if (this.buzzMessage != null) {
							this.target = this.buzzMessage.getSender();
							this.text = this.buzzMessage.getText();
							ChatCanvas.setIdle(this.canvas, false);
							// The fixed text "Buzz!!!" is what makes showMessage vibrate a second
							// time.
							showMessage(this.target, "Buzz!!!");
						}
					} else if (this.currentLine.startsWith(Protocol.STATUS)) {
						this.parser = this.registry.lookup(ChatCanvas.statusMessageClass != null ? ChatCanvas.statusMessageClass : (ChatCanvas.statusMessageClass = ChatCanvas.loadClass("StatusMessage")));
						this.statusMessage = ((StatusMessage) this.parser.parse(this.currentLine));
						// Updates the matching contact and shows a notification naming it.
						this.target = this.statusMessage.getName();
						ChatLine contact ;
						if ((contact = this.canvas.findContact(this.target)) != null) {
							contact.status = this.statusMessage.getStatus();
							if (!this.statusMessage.getStatusText().equals("null")) {
								contact.statusText = this.statusMessage.getStatusText();
							}

							ChatCanvas.setNotificationType(this.canvas, (byte) 0);

							// Status 12 clears the status text and uses notification type 2. Any
							// other status uses type 1.
							if (contact.status == 12) {

								ChatCanvas.setNotificationText(this.canvas, contact.name);
								contact.statusText = "";
								ChatCanvas.setNotificationType(this.canvas, (byte) 2);
							} else {
								ChatCanvas.setNotificationText(this.canvas, contact.name);
								ChatCanvas.setNotificationType(this.canvas, (byte) 1);
							}
							ChatCanvas.setNotificationVisible(this.canvas, true);
						}

						// Cleared so a stale status object is not kept between lines.
						this.parser = null;
						this.statusMessage = null;
					} else if (this.currentLine.startsWith(Protocol.SESSION_MESSAGE)) {
						this.parser = this.registry.lookup(ChatCanvas.sessionMessageClass != null ? ChatCanvas.sessionMessageClass : (ChatCanvas.sessionMessageClass = ChatCanvas.loadClass("SessionMessage")));
						this.sessionMessage = ((SessionMessage) this.parser
								.parse(this.currentLine));
						if (this.sessionMessage != null) {
							this.target = this.sessionMessage.getSender();
							this.text = this.sessionMessage.getText();
							showMessage(this.target, this.text);
						}
					} else if (this.currentLine.startsWith(Protocol.ANNOUNCE)) {
						this.parser = this.registry.lookup(ChatCanvas.announceMessageClass != null ? ChatCanvas.announceMessageClass : (ChatCanvas.announceMessageClass = ChatCanvas.loadClass("AnnounceMessage")));
						this.announceMessage = ((AnnounceMessage) this.parser
								.parse(this.currentLine));

						// An announcement whose text is "0" changes nothing.
						if (!this.announceMessage.getText().equalsIgnoreCase("0")) {
							ChatCanvas.setNotificationText(this.canvas, this.announceMessage.getText());
							ChatCanvas.setNotificationVisible(this.canvas, true);
							ChatCanvas.setNotificationType(this.canvas, (byte) 0);
						}
						this.announceMessage = null;
					}

					// A second, separate prefix chain: every line is tested here as well, whatever
					// matched above.
					if (this.currentLine.startsWith(Protocol.GROUP_LIST)) {
						ChatCanvas.setStatusText(
								this.canvas,
								ChatCanvas.getListReceivedTexts(
										this.canvas)[ChatCanvas.getLanguage(this.canvas) - 1]);
						this.parser = this.registry.lookup(ChatCanvas.groupListMessageClass != null ? ChatCanvas.groupListMessageClass : (ChatCanvas.groupListMessageClass = ChatCanvas.loadClass("GroupListMessage")));
						this.groupListMessage = ((GroupListMessage) this.parser
								.parse(this.currentLine));
						if (this.groupListMessage != null) {
							// On a relogin the list is only taken when the canvas has no contact
							// groups yet, so existing groups are not duplicated.
							if ((!ChatCanvas.isRelogin(this.canvas))
									|| (ChatCanvas
										.getContactGroups(this.canvas).isEmpty())) {
								// Parses the list into pendingGroups and then gives that same
								// Vector to the canvas as its group list.
								addGroupEntries(this.groupListMessage.getList());
								ChatCanvas
										.setGroupList(
												this.canvas,
												this.pendingGroups);

								ChatCanvas.setLoading(this.canvas, false);
							}

							this.groupListMessage = null;
						}

						// A group list also counts as a logon, with the same once-only dialog and
						// retry reset as the logon line.
						if (ChatCanvas.getLoginState(this.canvas) != 2) {

							ChatCanvas.setLoginState(this.canvas, (byte) 2);

							if (ChatCanvas.getLoginCount(this.canvas) == 0) {
								ChatCanvas.getClient(this.canvas).setLoginCount(
										ChatCanvas.getLoginCount(this.canvas) + 1);
							}

							if (!ChatCanvas.isBusy(this.canvas)) {
								if (ChatCanvas.isMenuOpen(this.canvas)) {
									this.canvas.closeMenu();
								}
								ChatCanvas.setDialogVisible(this.canvas, true);
								ChatCanvas.setInputLocked(this.canvas, true);
								ChatCanvas.setScreen(this.canvas, (byte) 10);
								ChatCanvas.setDialogText(
										this.canvas,
										ChatCanvas.getLoggedOnTexts(this.canvas)[ChatCanvas
												.getLanguage(this.canvas) - 1]);
							}
						}
						ChatCanvas.setRetryCount(this.canvas, 0);
						
						this.parser = null;
					} else if (this.currentLine.startsWith(Protocol.OWNER_STATUS)) {
						ChatCanvas.setStatusText(
								this.canvas,
								ChatCanvas.getListReceivedTexts(
										this.canvas)[ChatCanvas.getLanguage(this.canvas) - 1]);
						this.parser = this.registry.lookup(ChatCanvas.ownerMessageClass != null ? ChatCanvas.ownerMessageClass : (ChatCanvas.ownerMessageClass = ChatCanvas.loadClass("OwnerStatusMessage")));
						this.ownerMessage = ((OwnerStatusMessage) this.parser
								.parse(this.currentLine));

						if (this.ownerMessage != null) {
							// The notification shows only the summary text before its first "&".
							ChatCanvas
									.setNotificationText(this.canvas, this.ownerMessage
											.getSummary().substring(
													0,
													this.ownerMessage
															.getSummary().indexOf("&")));
							ChatCanvas.setNotificationVisible(this.canvas, true);
							// Every "name&text" entry in the summary marks that contact with
							// status 1.
							markRead(this.ownerMessage.getSummary());

							this.ownerMessage = null;
							ChatCanvas.setNotificationType(this.canvas, (byte) 1);
						}
						this.parser = null;
					} else if (this.currentLine.startsWith(Protocol.REQUEST)) {
						this.parser = this.registry.lookup(ChatCanvas.tokenClass != null ? ChatCanvas.tokenClass : (ChatCanvas.tokenClass = ChatCanvas.loadClass("Token")));
						Token request = (Token) this.parser
								.parse(this.currentLine);
						if (request != null) {
							// Only token type 3 opens a dialog. Other types are parsed and
							// dropped.
							switch (request.getType()) {
							case 3:
								if (ChatCanvas.isMenuOpen(this.canvas)) {
									this.canvas.closeMenu();
								}
								ChatCanvas.setDialogText(
										this.canvas,
										request.getValue()
												+ ChatCanvas.getRequestTexts(this.canvas)[ChatCanvas
														.getLanguage(this.canvas) - 1]);
								// The literal label "null" means no label, so the detail line is
								// left empty.
								if (!request.getLabel().equalsIgnoreCase("null")) {
									ChatCanvas.setDialogDetail(this.canvas, "\""
											+ request.getLabel() + "\"");
								} else {
									ChatCanvas.setDialogDetail(this.canvas, "");
								}
								ChatCanvas.setScreen(this.canvas, (byte) 7);
								ChatCanvas.setDialogVisible(this.canvas, true);
								ChatCanvas.setInputLocked(this.canvas, true);

								ChatCanvas.setRequestSender(
										this.canvas,
										request.getValue());
							}
						}
						this.parser = null;
					} else if (this.currentLine.startsWith(Protocol.INVITE)) {
						this.parser = this.registry.lookup(ChatCanvas.inviteMessageClass != null ? ChatCanvas.inviteMessageClass : (ChatCanvas.inviteMessageClass = ChatCanvas.loadClass("InviteMessage")));
						InviteMessage inviteMessage = (InviteMessage) this.parser
								.parse(this.currentLine);
						// Ignores invites that carry no member list and invites the user sent
						// themselves.
						if ((inviteMessage != null)
								&& (inviteMessage.getMembers() != null)
								&& (!inviteMessage.getSender().equals(
										ChatCanvas
												.getUserName(this.canvas)))) {
							if (ChatCanvas.isMenuOpen(this.canvas)) {
								this.canvas.closeMenu();
							}
							ChatCanvas.setDialogText(
									this.canvas,

									inviteMessage.getSender()
											+ ChatCanvas.getInviteTexts(this.canvas)[ChatCanvas
													.getLanguage(this.canvas) - 1]);

							ChatCanvas.setDialogDetail(this.canvas, "\""
									+ inviteMessage.getText() + "\"");
							ChatCanvas.setScreen(this.canvas, (byte) 8);
							ChatCanvas.setInviteGroup(
									this.canvas,
									inviteMessage.getGroupId());
							ChatCanvas.setDialogVisible(this.canvas, true);
							ChatCanvas.setInputLocked(this.canvas, true);
							// Creates the local room for the invited group, with an empty opening
							// message.
							openGroup(inviteMessage.getGroupId(),
									inviteMessage.getMembers(), "");
						}

						this.parser = null;
					} else if (this.currentLine.startsWith(Protocol.KICK)) {
						this.parser = this.registry.lookup(ChatCanvas.kickMessageClass != null ? ChatCanvas.kickMessageClass : (ChatCanvas.kickMessageClass = ChatCanvas.loadClass("KickMessage")));
						KickMessage kickMessage = (KickMessage) this.parser
								.parse(this.currentLine);
						String roomId;
						// Room notices only apply to groups already mapped from a server group id
						// to a local room key, as openGroup does.
						if ((kickMessage != null)
								&& ((roomId = (String) ChatCanvas
										.getRoomKeys(this.canvas)
										.get(kickMessage.getGroupId())) != null)) {
							showMessage(
									roomId,
									kickMessage.getMember()
											+ ChatCanvas.getKickTexts(this.canvas)[ChatCanvas
													.getLanguage(this.canvas) - 1]);

							ChatGroup chkRoom = (ChatGroup) ChatCanvas
									.getGroups(this.canvas).get(
											roomId);
							if (chkRoom != null) {
								// The kicked member leaves the room's member list.
								chkRoom.members
										.removeElement(kickMessage.getMember());
							}

							for (int i = 0; i < chkRoom.members.size(); i++) {
							}
						}

						this.parser = null;
					}

					else if (this.currentLine.startsWith(Protocol.NAME_NOTICE)) {
						this.parser = this.registry.lookup(ChatCanvas.nameMessageClass != null ? ChatCanvas.nameMessageClass : (ChatCanvas.nameMessageClass = ChatCanvas.loadClass("NameNoticeMessage")));
						NameNoticeMessage nameMessage = (NameNoticeMessage) this.parser
								.parse(this.currentLine);
						String roomId;
						if ((nameMessage != null)
								&& ((roomId = (String) ChatCanvas
										.getRoomKeys(this.canvas)
										.get(nameMessage.getGroupId())) != null)) {
							showMessage(
									roomId,
									nameMessage.getMember()
											+ ChatCanvas.getNameNoticeTexts(this.canvas)[ChatCanvas
													.getLanguage(this.canvas) - 1]);
						}

						this.parser = null;
					} else if (this.currentLine.startsWith(Protocol.PART)) {
						this.parser = this.registry.lookup(ChatCanvas.partMessageClass != null ? ChatCanvas.partMessageClass : (ChatCanvas.partMessageClass = ChatCanvas.loadClass("PartMessage")));
						PartMessage partMessage = (PartMessage) this.parser
								.parse(this.currentLine);
						String roomId;
						if ((partMessage != null)
								&& ((roomId = (String) ChatCanvas
										.getRoomKeys(this.canvas)
										.get(partMessage.getGroupId())) != null)) {
							showMessage(
									roomId,
									partMessage.getMember()
											+ ChatCanvas.getPartTexts(this.canvas)[ChatCanvas
													.getLanguage(this.canvas) - 1]);

							ChatGroup chkRoom = (ChatGroup) ChatCanvas
									.getGroups(this.canvas).get(
											roomId);

							// The member is added to the room's members only when not already
							// listed, so repeats do not duplicate them.
							if ((chkRoom != null)
									&& (!chkRoom.members
											.contains(partMessage.getMember()))) {
								chkRoom.members.addElement(partMessage.getMember());
							}

							for (int i = 0; i < chkRoom.members.size(); i++) {
							}
						}

						this.parser = null;
					}

					else if (this.currentLine.startsWith(Protocol.PUBLIC_MESSAGE)) {
						this.parser = this.registry.lookup(ChatCanvas.publicMessageClass != null ? ChatCanvas.publicMessageClass : (ChatCanvas.publicMessageClass = ChatCanvas.loadClass("PublicMessage")));
						PublicMessage publicMessage = (PublicMessage) this.parser
								.parse(this.currentLine);
						String roomId;
						if ((publicMessage != null)
								&& ((roomId = (String) ChatCanvas
										.getRoomKeys(this.canvas)
										.get(publicMessage
												.getGroupId())) != null)) {
							// Shown in the room as "sender: text".
							showMessage(
									roomId,
									publicMessage.getSender() + ": "
											+ publicMessage.getText());

						}

						this.parser = null;
					} else if (this.currentLine.startsWith(Protocol.ACCOUNTS)) {
						this.parser = this.registry.lookup(ChatCanvas.accountsMessageClass != null ? ChatCanvas.accountsMessageClass : (ChatCanvas.accountsMessageClass = ChatCanvas.loadClass("Credentials")));
						Credentials accountsMessage = (Credentials) this.parser
								.parse(this.currentLine);
						ChatGroup chkRoom;
						// The message key is turned into a string and looked up in the room index,
						// whose keys are "1", "2" and so on, to find the local room.
						if ((accountsMessage != null)
								&& ((chkRoom = (ChatGroup) ChatCanvas
										.getGroups(this.canvas)
										.get(ChatCanvas
												.getRoomIndex(this.canvas)
												.get(""
														+ accountsMessage
																.getKey()).toString())) != null)) {
							chkRoom.account.user = accountsMessage.getUser();
							chkRoom.account.secret = accountsMessage
									.getSecret();
							chkRoom.account.host = accountsMessage.getHost();

							try {
								// The digit at host index 1 picks the suffix appended to the user
								// name. For example a host whose second character is 3 adds "
								// (3000đ)". Other digits leave the name as it is, and a short or
								// non-numeric host throws an exception that is swallowed.
								switch (Integer.parseInt(accountsMessage
										.getHost().substring(1, 2))) {
								case 0:
									chkRoom.account.user = (chkRoom.account.user + " (500đ)");
									break;
								case 1:
									chkRoom.account.user = (chkRoom.account.user + " (1000đ)");
									break;
								case 2:
									chkRoom.account.user = (chkRoom.account.user + " (2000đ)");
									break;
								case 3:
									chkRoom.account.user = (chkRoom.account.user + " (3000đ)");
									break;
								case 4:
									chkRoom.account.user = (chkRoom.account.user + " (4000đ)");
									break;
								case 5:
									chkRoom.account.user = (chkRoom.account.user + " (5000đ)");
									break;
								case 6:
									chkRoom.account.user = (chkRoom.account.user + " (10000đ)");
									break;
								case 7:
									chkRoom.account.user = (chkRoom.account.user + " (15000đ)");
								}
							} catch (Exception e) {
							}
						}

						this.parser = null;
					}

					else if (this.currentLine.startsWith(Protocol.MEDIA)) {
						// Image chunks and end markers go to handleMediaData.
						handleMediaData(this.currentLine);
					}

				}
				} else {
					// Releases the lock for up to 100 ms or until a producer notifies, then
					// returns so the next call checks again.
					this.queue.wait(100L);
				}

				// Cleared after every call, whether or not a line was handled.
				this.currentLine = null;

			}
		} catch (InterruptedException e) {
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Parses a group list line of the form "[group]entry%entry…", where each entry is "name&info".
	 * The contacts are added to an existing pending group or to a new one. Example:
	 * "[Friends]ann&hello%bob&hi" adds ann with info "hello" and bob with empty info.
	 */
	private void addGroupEntries(String msg) {
		PendingGroup existingGroup = null;
		try {
			if (msg != null) {
				// A "]" at position 0 or no "]" at all leaves the line unparsed.
				int i = msg.indexOf("]");
				if (i > 0) {
					String groupName = msg.substring(1, i);
					
					boolean groupExists = true;

					// Reuses the canvas's group of the same name so repeated lists add contacts to
					// it.
					if ((existingGroup = this.canvas.findGroup(groupName)) == null) {
						existingGroup = new PendingGroup();
						existingGroup.name = groupName;
						groupExists = false;
					}

					String entries = msg.substring(i + 1);
					String messages[];

					// A null split result falls through to handling the whole remainder as one
					// entry.
					if ((messages = StringSplitter.split(entries, '%')) != null) {
						for (i = 0; i < messages.length; i++) {
							ChatLine chatLine = new ChatLine();
							String nameAndMsg[];

							// Only an entry with exactly two '&' fields keeps its info, and an
							// empty name becomes "unknow".
							if (((nameAndMsg = StringSplitter.split(messages[i], '&')) != null)
									&& (nameAndMsg.length == 2)) {

								if (nameAndMsg[0] != null) {
									if (!nameAndMsg[0].equals("")) {
										chatLine.name = nameAndMsg[0];
									} else {
										chatLine.name = "unknow";
									}
								} else {
									chatLine.name = "unknow";
								}

								if (nameAndMsg[1] != null) {
									// Info of three characters or fewer is stored as empty, as
									// with "hi" in the example.
									if (nameAndMsg[1].length() > 3) {
										chatLine.info = nameAndMsg[1];
									} else {
										chatLine.info = "";
									}
								} else{
									chatLine.info = "";
								}

							} else if (nameAndMsg != null) {
								// An entry with another field count takes its name from the text
								// before the first '&'.
								chatLine.name = messages[i].substring(
										0,
										messages[i].indexOf("&"));
								chatLine.info = "";
							} else {
								chatLine.name = "unknow";
							}
							
							messages[i] = null;
							// Every new contact starts with status 12 and no status text, until
							// status lines update it.
							chatLine.status = 12;
							chatLine.statusText = "";
							existingGroup.contacts
									.addElement(chatLine);
						}
					} else if (entries.length() > 0) {
						// Handles the remainder as one contact with the same name/info rules,
						// except that short info is kept.
						ChatLine chatLine = new ChatLine();
						String nameAndMsg[];
						if (((nameAndMsg = StringSplitter.split(entries, '&')) != null)
								&& (nameAndMsg.length == 2)) {
							chatLine.name = nameAndMsg[0];
							chatLine.info = nameAndMsg[1];

							if (chatLine.info != null) {
							}

						} else if (nameAndMsg != null) {
							chatLine.name = entries.substring(0,
									entries.indexOf("&"));
							chatLine.info = "";
						}
						chatLine.status = 12;
						chatLine.statusText = "";
						existingGroup.contacts
								.addElement(chatLine);
					}

					// Only groups created here are appended, so a reused group is not listed
					// twice.
					if (!groupExists) {
						this.pendingGroups.addElement(existingGroup);
					}
				}
			}
		} catch (RuntimeException e) {
			// Any runtime failure queues "off:10" for a later run() call and shows the exception
			// text. Code 10 then sets login state 2 without disconnecting.
			synchronized (this.queue) {
				this.queue.addElement("off:10");
				ChatCanvas.setDialogText(this.canvas, e.toString());
				this.queue.notify();
			}
		}
		// Runs after every call, including after a failure.
		Runtime.getRuntime().gc();
	}

	/**
	 * Sets status 1 on each contact named in a "%"-separated "name&text" summary. The text becomes
	 * the status text unless it is the literal "null". All exceptions are swallowed, so one bad
	 * entry ends the loop quietly.
	 */
	private void markRead(String summaryString) {
		try {
			String summary[];
			if ((summaryString != null)
					&& ((summary = StringSplitter.split(summaryString, '%')) != null)) {
				for (int i = 0; i < summary.length; i++) {
					int j = summary[i].indexOf("&");

					// An entry starting with "&", or one without "&", is skipped.
					if (j > 0) {
						String groupName = summary[i].substring(0, j);
						String msg = summary[i].substring(j + 1, summary[i].length());
						ChatLine chatLine = this.canvas.findContact(groupName);
						summary[i] = null;
						if (chatLine != null) {
							chatLine.status = 1;
							if (!msg.equals("null")) {
								chatLine.statusText = msg;
							}
						}
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		} catch (NullPointerException e) {
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Creates or reuses the local room for an invited group and records its members. The group id
	 * must contain '-'.
	 */
	private void openGroup(String groupName, String[] users, String message) {
		// The part before the first '-' becomes the room name. For example "alice-42" gives
		// "alice", and the local key becomes "[alice-<session id>]".
		String roomName = groupName.substring(0, groupName.indexOf("-"));
		// showMessage creates the room when it does not exist yet, which ensures the lookup just
		// below finds it.
		showMessage("[" + roomName + "-" + ChatCanvas.getSessionId(this.canvas) + "]", message);

		ChatGroup newRoom = (ChatGroup) ChatCanvas.getGroups(this.canvas).get("["
				+ roomName + "-" + ChatCanvas.getSessionId(this.canvas) + "]");

		// Maps the server group id to the local key so kick, part, name and public notices reach
		// this room.
		ChatCanvas.getRoomKeys(this.canvas).put(groupName,
				"[" + roomName + "-" + ChatCanvas.getSessionId(this.canvas) + "]");

		newRoom.invited = true;
		newRoom.members = new Vector();
		newRoom.groupKey = groupName;

		// The room name comes first in the member list, followed by each invited user in order.
		newRoom.members.addElement(roomName);

		for (int i = 0; i < users.length; i++) {
			newRoom.members.addElement(users[i]);
		}

		ChatCanvas.refreshRooms(this.canvas);
	}

	/**
	 * Appends text to the room keyed by roomId, word-wrapped to the screen width. When that room
	 * is missing, the room is created, registered and opened. Each stored line is prefixed with
	 * "-1".
	 */
	private void showMessage(String roomId, String groupMessage) {
		if (ChatCanvas.getGroups(this.canvas).get(roomId) != null) {
			int currentSelectedRoom = 0;
			// Finds the room's 1-based position by scanning the room index keys "1" to "n". A room
			// that is not found keeps position 0, which is treated as not the current room.
			for (int i = 1; i <= ChatCanvas.getRoomIndex(this.canvas).size(); i++) {
				if (ChatCanvas.getRoomIndex(this.canvas)
						.get("" + i).toString().equalsIgnoreCase(roomId)) {
					currentSelectedRoom = i;
					break;
				}
			}

			// Text for a room other than the one on screen raises a notification plus the enabled
			// sound and vibration.
			if (currentSelectedRoom != ChatCanvas.getCurrentRoom(this.canvas)) {

				ChatCanvas.setNotificationText(this.canvas, roomId + ": " + groupMessage);
				ChatCanvas.setNotificationType(this.canvas, (byte) 3);

				// Shortens the text one character at a time until it plus "..." fits within the
				// width minus 20 pixels. For example on a 176-pixel screen the limit is 156
				// pixels.
				if (ChatCanvas.getFont(this.canvas).stringWidth(
						ChatCanvas.getNotificationText(this.canvas)) > this.canvas.getWidth() - 20) {
					int k = ChatCanvas.getNotificationText(this.canvas).length();
					while (true) {
						String strTemp = ChatCanvas
								.getNotificationText(this.canvas).substring(0, k - 1);

						if (ChatCanvas
								.getFont(this.canvas)
								.stringWidth(strTemp + "...") < this.canvas
								.getWidth() - 20) {
							ChatCanvas.setNotificationText(
									this.canvas,
									strTemp + "...");
							break;
						}
						k--;
					}

				}

				ChatCanvas.setNotificationVisible(this.canvas, true);
				if (ChatCanvas.isSoundOn(this.canvas)) {
					try {
						if (ChatCanvas.getPlayer(this.canvas) != null) {
							ChatCanvas.getPlayer(this.canvas).start();
						}
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}
				if (ChatCanvas.isVibrateOn(this.canvas)) {
					Display.getDisplay(
							ChatCanvas.getMidlet(this.canvas)).vibrate(800);
				}
			} else if (ChatCanvas.isAlertInRoom(this.canvas)) {
				// Text for the room on screen only plays sound or vibrates when alerts in the open
				// room are enabled.
				if (ChatCanvas.isSoundOn(this.canvas)) {
					try {
						if (ChatCanvas.getPlayer(this.canvas) != null) {
							ChatCanvas.getPlayer(this.canvas).start();
						}
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}
				if (ChatCanvas.isVibrateOn(this.canvas)) {
					Display.getDisplay(
							ChatCanvas.getMidlet(this.canvas)).vibrate(800);
				}

			}

			// A buzz vibrates again, even after the vibration above.
			if (groupMessage.equals("Buzz!!!")) {
				if (ChatCanvas.isVibrateOn(this.canvas)) {
					Display.getDisplay(
							ChatCanvas.getMidlet(this.canvas)).vibrate(800);
				}
			}

			int nextSpace = 0;
			String Line = "";
			String lastLine = "";

			ChatGroup activeGroup = (ChatGroup) ChatCanvas.getGroups(this.canvas).get(roomId);

			// The trailing space ensures the last word ends with a space, so the wrap loop sees
			// it.
			groupMessage = groupMessage + " ";

			int min = 0;
			// When room 1 is on screen, the visible line budget is two lines larger.
			if (ChatCanvas.getCurrentRoom(this.canvas) == 1) {
				min = 2;
			}

			// break the text into lines that fit the screen width
			while ((nextSpace = groupMessage.indexOf(" ", nextSpace + 1)) != -1) {

				// Scans space by space while the text up to each space still fits within the width
				// minus 8 pixels. It remembers the fitting prefix and the text after it, and emits
				// the prefix once the next word overflows. Example: "hello world foo" with only
				// "hello world" fitting emits "hello world" and then "foo ".
				if (ChatCanvas.getFont(this.canvas).stringWidth(
						groupMessage.substring(0, nextSpace)) > this.canvas
						.getWidth() - 8) {
					// A first word that is wider than the screen is cut character by character
					// from the end until it fits. The cut part is emitted and the rest is kept for
					// the next lines.
					if (Line.length() == 0) {
						int byteLine = (nextSpace = groupMessage.length() - 1);
						do {
							Line = groupMessage.substring(0, byteLine);
							byteLine--;
						} while (ChatCanvas.getFont(this.canvas).stringWidth(Line) >= this.canvas
								.getWidth() - 8);

						groupMessage = groupMessage.substring(byteLine + 1);
					} else {
						// Continues with the text after the last fitting space, and the scan
						// starts again from 0.
						groupMessage = lastLine;
					}
					activeGroup.lines
							.addElement("-1" + Line);

					// Keeps the newest lines in view: with 20 lines and a budget of 16, the offset
					// becomes 4.
					if (activeGroup.lines.size() > ChatCanvas
							.getVisibleLines(this.canvas)
							+ min - 4) {
						activeGroup.scrollOffset = (byte) (activeGroup.lines
								.size()
								- (ChatCanvas.getVisibleLines(this.canvas) + min - 4));
					}
					Line = "";
					nextSpace = 0;
				} else {
					Line = groupMessage.substring(0, nextSpace);
					lastLine = groupMessage.substring(nextSpace + 1);
				}
			}

			// Whatever remains after wrapping, including the trailing space, becomes the final
			// line.
			activeGroup.lines.addElement("-1"
					+ groupMessage);

			int size = ChatCanvas.getVisibleLines(this.canvas) + min - 4;
			int msg_counts = activeGroup.lines.size();
			if (msg_counts > size) {
				activeGroup.scrollOffset = (byte) (activeGroup.lines.size() - (ChatCanvas
						.getVisibleLines(this.canvas) + min - 4));
			}

			activeGroup.state = GroupState.UNREAD;

			// History is capped at 50 lines.
			if (activeGroup.lines.size() > 50) {
				// Drops the oldest lines beyond 50 and moves the offset back one line for each,
				// never below 0. For example 53 lines lose the first 3.
				for (int i = activeGroup.lines.size() - 50; i > 0; i--) {
					activeGroup.lines.removeElementAt(0);
					if (activeGroup.scrollOffset > 0) {
						activeGroup.scrollOffset -= 1;
					}
				}
			}

			return;
		}
		
		// Room not known yet: always notify with the truncated text, then create the room.
		ChatCanvas.setNotificationText(this.canvas, roomId + ": " + groupMessage);
		ChatCanvas.setNotificationType(this.canvas, (byte) 3);

		if (ChatCanvas.getFont(this.canvas).stringWidth(
				ChatCanvas.getNotificationText(this.canvas)) > this.canvas.getWidth() - 20) {
			int l = ChatCanvas.getNotificationText(this.canvas).length();
			do {
				String strTemp = ChatCanvas.getNotificationText(this.canvas).substring(0,
						l - 1);

				if (ChatCanvas.getFont(this.canvas).stringWidth(
						strTemp + "...") < this.canvas.getWidth() - 20) {
					ChatCanvas.setNotificationText(this.canvas, strTemp + "...");
					break;
				} else {
					l--;
				}

			} while (true);
		}

		ChatCanvas.setNotificationVisible(this.canvas, true);

		// The new room gets the next number, and its index key is that number as a string, for
		// example "3".
		ChatCanvas.incrementRoomCount(this.canvas);
		ChatCanvas.getRoomIndex(this.canvas).put("" + ChatCanvas.getRoomCount(this.canvas),
				roomId);

		ChatLine ownerLine;
		(ownerLine = new ChatLine()).name = roomId;
		ownerLine.status = 1;

		// The room is created with an owner entry carrying the room id and status 1.
		ChatGroup newRoom = new ChatGroup(ownerLine);
		ChatCanvas.getClient(this.canvas).addRoom(ownerLine.name);
		// The room is opened immediately unless the canvas is busy, in which case it only opens
		// when the open mode is 2.
		if ((!ChatCanvas.isBusy(this.canvas))
				|| (ChatCanvas.getRoomOpenMode(this.canvas) == 2)) {
			ChatCanvas.getClient(this.canvas).openRoom("" + ChatCanvas.getRoomCount(this.canvas));
		}

		int nextSpace = 0;
		String Line = "";
		String lastLine = "";

		// Same word-wrapping as for existing rooms, but without scroll offset updates or the
		// 50-line cap.
		groupMessage = groupMessage + " ";

		// break the text into lines that fit the screen width
		while ((nextSpace = groupMessage.indexOf(" ", nextSpace + 1)) != -1) {

			if (ChatCanvas.getFont(this.canvas).stringWidth(
					groupMessage.substring(0, nextSpace)) > this.canvas
					.getWidth() - 8) {
				if (Line.length() == 0) {
					int byteLine = (nextSpace = groupMessage.length() - 1);
					do {
						Line = groupMessage.substring(0, byteLine);
						byteLine--;
					} while (ChatCanvas.getFont(this.canvas).stringWidth(Line) >= this.canvas
							.getWidth() - 8);

					groupMessage = groupMessage.substring(byteLine + 1);
				} else {
					groupMessage = lastLine;
				}
				newRoom.lines
						.addElement("-1" + Line);

				Line = "";
				nextSpace = 0;
			} else {
				Line = groupMessage.substring(0, nextSpace);
				lastLine = groupMessage.substring(nextSpace + 1);
			}
		}

		newRoom.lines.addElement("-1" + groupMessage);

		newRoom.state = GroupState.UNREAD;

		// Registered only after its text is filled in, so later calls take the existing-room path.
		ChatCanvas.getGroups(this.canvas).put(roomId, newRoom);

		if (ChatCanvas.isSoundOn(this.canvas)) {
			try {
				if (ChatCanvas.getPlayer(this.canvas) != null) {
					ChatCanvas.getPlayer(this.canvas).start();
				}
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
		if (ChatCanvas.isVibrateOn(this.canvas)) {
			Display.getDisplay(ChatCanvas.getMidlet(this.canvas)).vibrate(800);
		}
	}
}

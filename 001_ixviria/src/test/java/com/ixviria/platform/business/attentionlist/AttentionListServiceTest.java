package com.ixviria.platform.business.attentionlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.business.MessageHistoryService;
import com.ixviria.platform.dao.hibernate.IncomingMessageDAO;
import com.ixviria.platform.dao.hibernate.OutgoingMessageDAO;
import com.ixviria.platform.vo.AttentionListVO;
import com.ixviria.platform.vo.AttentionListVO.ResponseStatus;
import com.ixviria.platform.vo.IncomingMessageVO;
import com.ixviria.platform.vo.MessageHistoryVO;
import com.ixviria.platform.vo.OutgoingMessageRecipientVO;
import com.ixviria.platform.vo.OutgoingMessageVO;
import com.ixviria.platform.vo.ValidationResultVO;
import com.ixviria.util.ValidationUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * An attention list imported from CSV (good lines kept, bad ones reported by line number), its active and
 * responded lists, and the message history of a number on it.
 */
public class AttentionListServiceTest {

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void importFollowUpAndHistory() throws Exception {
		// For a thirteen-digit millisecond value, substring(6) leaves seven digits, giving
		// eleven-digit numbers such as 0770 plus seven digits.
		String digits = String.valueOf(System.currentTimeMillis()).substring(6);
		String first = "0770" + digits;
		String second = "0771" + digits;
		File csv = File.createTempFile("attention", ".csv");
		FileWriter writer = new FileWriter(csv);
		writer.write("account,msisdn,name,brand\n" + "9001" + digits + "," + first + ",Ann Smith,Brand\n"
				+ "9002" + digits + ",07720000000,,Brand\n" + "\n" + "9003" + digits + ",07730000000,Bob,A brand name of 21 ch\n"
				+ "9004" + digits + "," + "\"" + second + "\",\"Smith, Cy\",Brand\n" + "9005,07740000000,Dee\n");
		writer.close();
		AttentionListVOMapper mapper = new AttentionListVOMapper();
		// Reading the same file a second time still gives two entries, and the warnings below
		// still name only three lines, so results do not pile up across calls.
		List<AttentionListVO> imported = new ArrayList<AttentionListVO>(mapper.getAttentionListVOFromCsvFile(csv.getPath()));
		assertEquals(2, mapper.getAttentionListVOFromCsvFile(csv.getPath()).size());
		csv.delete();
		assertEquals(2, imported.size());
		List<Integer> lines = new ArrayList<Integer>();
		List<ValidationResultVO> warnings = ValidationUtil.getWarnings(mapper.getValidationResults());
		for (ValidationResultVO result : warnings) {
			lines.add(result.getLine());
		}
		assertEquals("[3, 5, 7]", lines.toString());

		AttentionListService service = AttentionListService.getInstance();
		for (AttentionListVO vo : imported) {
			service.create(vo);
		}
		IncomingMessageVO reply = new IncomingMessageVO();
		reply.setFrom("44770" + digits);
		reply.setRecipient("60000");
		reply.setMessage("Call me back");
		// Both timestamps lie ahead of the import, the reply two seconds and the sent message
		// three, which matches the RECEIVED-then-SENT order the history check expects.
		reply.setWhenLogged(new Date(System.currentTimeMillis() + 2000));
		reply = IncomingMessageDAO.getInstance().create(reply);
		OutgoingMessageVO sent = new OutgoingMessageVO();
		sent.setFrom("60000");
		sent.setMessage("Your bill is ready");
		sent.setWhenLogged(new Date(System.currentTimeMillis() + 3000));
		OutgoingMessageRecipientVO recipient = new OutgoingMessageRecipientVO();
		recipient.setRecipient("44770" + digits);
		recipient.setOutgoingMessageVO(sent);
		sent.getOutgoingMessageRecipientVos().add(recipient);
		sent = OutgoingMessageDAO.getInstance().create(sent);
		// The entry was imported as "0770" plus the digits but is found here by "+44770" plus the
		// digits, and isAttentionListUser accepts the 0770 form, so both forms reach the same
		// entry.
		AttentionListVO responded = service.findAttentionListVOByMsisdn("+44770" + digits);
		try {
			responded.setLatestIncomingMessageVO(reply);
			responded.setResponseStatus(ResponseStatus.RESPONDED.toString());
			service.update(responded);
			assertTrue(service.isAttentionListUser(first));
			assertTrue(ids(service.getAttentionListActiveUsers()).contains(responded.getId()));
			assertTrue(ids(service.getAttentionListActiveUsers(ResponseStatus.RESPONDED)).contains(responded.getId()));
			List<Integer> awaiting = ids(service.getAttentionListActiveUsers(ResponseStatus.AWAITING_RESPONSE));
			assertFalse(awaiting.contains(responded.getId()));
			// The second imported number was left untouched and so is still awaiting a response.
			assertTrue(awaiting.contains(service.findAttentionListVOByMsisdn(second).getId()));

			MessageHistoryService history = new MessageHistoryService();
			List<String> types = new ArrayList<String>();
			for (MessageHistoryVO message : history.getAttentionListMessageHistory(responded.getMsisdn())) {
				types.add(message.getType() + ": " + message.getMessage());
			}
			assertEquals("[RECEIVED: Call me back, SENT: Your bill is ready]", types.toString());
			// Looking the history up by entry id gives the same two messages as looking it up by
			// number.
			assertEquals(2, history.getAttentionListMessageHistory(responded.getId()).size());
		} finally {
			for (AttentionListVO vo : imported) {
				// Each entry is reloaded by id before deletion rather than deleting the imported
				// object directly.
				service.delete(service.findAttentionListVOById(vo.getId()));
			}
			IncomingMessageDAO.getInstance().delete(reply);
			OutgoingMessageDAO.getInstance().delete(sent.getId().intValue());
		}
		// Once the entries are deleted, the number is no longer an attention list user.
		assertFalse(service.isAttentionListUser(first));
	}

	/**
	 * Collects the ids so that membership can be checked with contains.
	 */
	private static List<Integer> ids(List<AttentionListVO> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (AttentionListVO vo : list) {
			ids.add(vo.getId());
		}
		return ids;
	}
}

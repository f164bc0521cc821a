package com.syrinor.bbcloud;

import static org.junit.Assert.assertNotNull;

import com.syrinor.bbcloud.act.MainIndexAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	@Test
	public void passwordLoginOpensTheMainScreen() throws Exception {
		MainIndexAct main = loginToMain(PERSONAL_USER, PERSONAL_PASSWORD);
		assertNotNull(main);
	}
}

package com.cytedex.express

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourcesTest {
    @Test
    fun carrierNamesAndCodesLineUp() {
        val res = RuntimeEnvironment.getApplication().resources
        val names = res.getStringArray(R.array.region)
        val codes = res.getStringArray(R.array.icon)
        assertEquals(names.size, codes.size)
        assertEquals("SF", codes[names.indexOf("顺丰速运")])
        assertTrue(codes.toList().containsAll(listOf("STO", "SF", "YTO", "YD", "ZTO", "DBL", "YZPY", "JDKY")))
    }
}

/*
 * Runs the batch's business step in two calls. getConfiguration logs a start record through
 * ConfigurationDAO and loads the configuration rows for the acquirer and execution date.
 * executeStep1 then hands each loaded row to ObjectBussines, but only when step 1 is among the
 * requested steps. Run parameters are public static fields, so every instance shares them, and
 * they must be set before either call. If getConfiguration has not run, executeStep1 finds a null
 * list and processes nothing.
 */
package mx.es.archetype.batch.service.impl;

import com.github.lalyos.jfiglet.FigletFont;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mx.es.archetype.batch.bean.ConfigurationBean;
import mx.es.archetype.batch.bussiness.ObjectBussines;
import mx.es.archetype.batch.dao.ConfigurationDAO;
import mx.es.archetype.batch.service.BussinessService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BussinessServiceImpl implements BussinessService {

    private static final Logger log = LoggerFactory.getLogger(BussinessServiceImpl.class);
    //Parametros de entrada
    public static String acquirerId = null;
    public static Date initDate = null;
    public static Date endDate = null;
    public static String execParms = null;
    public static String originProccess = "batch_arquetipo";
    /**
     * Requested step numbers; must be non-null before executeStep1, because Arrays.asList reads it
     * directly.
     */
    public static Integer[] steps = null;
    public static Integer currentStep = null;
    public static Date execDate = new Date();
    /**
     * Filled by getConfiguration and read by executeStep1; stays null until the first load.
     */
    private List<ConfigurationBean> configurationList = null;
    @Autowired
    ConfigurationDAO configurationDAO;
    @Autowired
    ObjectBussines salesBusiness;

    @Override
    public void getConfiguration() {
        log.info("\n" + FigletFont.convertOneLine("Configuración"));
        Date inicioPaso = new Date();
        // Logs step 0 as the start of the whole process, with start and end times taken a moment
        // apart.
        configurationDAO.logStep(inicioPaso, new Date(), originProccess, 0, "Ok", "Inicia proceso batch", execDate, execParms);
        log.info("Get configuration for acquirer {}", acquirerId);
        configurationList = configurationDAO.getConfiguration(acquirerId, execDate);
    }

    @Override
    public void executeStep1() throws ParseException {
        currentStep = 1;
        // Example: steps {1,3} contains 1, so each row is processed; steps {2} skips to the log
        // message below.
        if (Arrays.asList(steps).contains(currentStep)) {
            // An empty or null list means no rows, so the step ends without calling the business
            // object.
            if(configurationList != null && !configurationList.isEmpty()){
                for(ConfigurationBean configuration : configurationList){
                    salesBusiness.proccesSomeBussinesOperation(configuration);
                }
            }
        } else {
            log.info("Paso no elegible para ejecución");
        }
    }
}
